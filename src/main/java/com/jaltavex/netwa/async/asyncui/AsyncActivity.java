/*
 * Ties requests to the activity's lifecycle: the injected taskRunner carries the screen's
 * requests, Rx subscriptions are gathered and disposed in onDestroy, and request error dialogs
 * reach the screen through getCallback. By default Retry restarts the activity and Cancel cancels
 * every task of this screen's runner.
 */
package com.jaltavex.netwa.async.asyncui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaltavex.netwa.async.TaskRunner;
import com.jaltavex.netwa.ui.common.callback.ConfirmationCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the screens that run requests. The generated subclass fills taskRunner before onCreate.
 * Subscriptions handed to addDisposable end with the activity. getCallback and
 * onLoadingScreenHidden serve a subclass that is a LoadingScreenHost.
 */
public class AsyncActivity extends AppCompatActivity {

    /**
     * Must be set before onCancelled runs, or that call throws a NullPointerException.
     */
    protected TaskRunner taskRunner;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * What a request's error dialog answers: Retry confirms, Cancel cancels. A fresh callback is
     * asked for each time.
     */
    public ConfirmationCallback getCallback() {
        // Going through createConfirmationCallback lets a subclass change both buttons by
        // overriding one method.
        return createConfirmationCallback();
    }

    /**
     * By default Retry starts the screen over and Cancel ends in onCancelled. Subclasses say what
     * their Retry reloads.
     */
    public ConfirmationCallback createConfirmationCallback() {
        return new ConfirmationCallback() {
            @Override
            public void onConfirm() {
                recreate();
            }

            @Override
            public void onCancel() {
                onCancelled();
            }
        };
    }

    /**
     * The user gave up on a failed request: the queued and running tasks are cancelled.
     */
    public void onCancelled() {
        // A task that is already running has its call cancelled, so its callback only hides its
        // progress indicator; queued tasks never start.
        taskRunner.cancelAll();
    }

    /**
     * The content under the overlay is drawn again once the overlay is gone.
     */
    public void onLoadingScreenHidden() {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
