/*
 * Turns a Retrofit outcome into onSuccess or onError and adds shared behaviour on top: a centered
 * progress spinner, a Retry/Cancel dialog, and a wait for connectivity after a network failure.
 * RequestTask drives it on the main thread: onStarted first, then onResponse or onFailure, or only
 * finish when the call was cancelled. finish ends every path and decides whether the result still
 * reaches an activity. Options are set through the chained with* methods, and the spinner is kept
 * in a field, so one instance serves one request at a time.
 */
package com.jaltavex.netwa.httprequests.callback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.jaltavex.netwa.errorbuilder.builder.ErrorBuilder;
import com.jaltavex.netwa.errorbuilder.model.ErrorInfo;
import com.jaltavex.netwa.httprequests.callbacks.NetworkStateListener;
import com.jaltavex.netwa.httprequests.response.BaseResponse;
import com.jaltavex.netwa.httprequests.response.error.ErrorResponse;
import com.jaltavex.netwa.ui.common.loading.LoadingScreenHost;
import com.jaltavex.netwa.ui.options.RetryDialogBuilder;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Receives a request's answer on the main thread: a 2xx body goes to onSuccess, anything else to
 * onError. The with* options add the shared error handling; without them only onSuccess/onError run.
 */
public abstract class RequestCallback<T extends BaseResponse> implements Callback<T> {

    /**
     * Asked at failure time, after onError, so it can depend on state that onError has just set.
     */
    public interface ErrorCondition {
        boolean check();
    }

    /**
     * An Activity here hosts the spinner and the dialog when none is attached; any Context serves
     * the connectivity wait, and null skips that wait.
     */
    private final Context context;
    private boolean progress = true;
    private Runnable retry;
    /**
     * Defaults to true, so a dialog shows whenever a retry or a host is set.
     */
    private ErrorCondition errorCondition = () -> true;
    private NetworkStateListener networkListener;
    private LoadingScreenHost loadingHost;
    private Activity attached;
    /**
     * Non-null only between onStarted and finish; the null check keeps a second onStarted from
     * adding another spinner.
     */
    private View progressView;

    public RequestCallback(Context context) {
        this.context = context;
    }

    protected abstract void onSuccess(T response);

    protected abstract void onError(RequestError error);

    /** A progress indicator over the activity while the request runs (on by default). */
    public RequestCallback<T> withProgress(boolean progress) {
        this.progress = progress;
        return this;
    }

    /** The error dialog's Retry runs this. */
    public RequestCallback<T> withRetry(Runnable retry) {
        this.retry = retry;
        return this;
    }

    /** The error dialog is shown only when this returns true. */
    public RequestCallback<T> withErrorCondition(ErrorCondition errorCondition) {
        this.errorCondition = errorCondition;
        return this;
    }

    /** After a network failure the listener is told once connectivity returns. */
    public RequestCallback<T> withNetworkListener(NetworkStateListener networkListener) {
        this.networkListener = networkListener;
        return this;
    }

    /** An error offers Retry/Cancel, answered through the host's confirmation callback. */
    public RequestCallback<T> withLoadingHost(LoadingScreenHost loadingHost) {
        this.loadingHost = loadingHost;
        return this;
    }

    /** Results are dropped once this activity is finishing or destroyed. */
    public RequestCallback<T> attach(Activity activity) {
        this.attached = activity;
        return this;
    }

    /** Called on the main thread when the request starts running. */
    public void onStarted() {
        Activity activity = activity();
        if (progress && activity != null && progressView == null) {
            // FrameLayout parameters with CENTER gravity place the spinner in the middle of the
            // activity's content view.
            progressView = new ProgressBar(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(progressView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * Ends the request: hides the progress indicator. False when the result is to be dropped.
     */
    public boolean finish() {
        // The parent check covers a spinner that has already been removed from its layout.
        if (progressView != null && progressView.getParent() != null) {
            ((ViewGroup) progressView.getParent()).removeView(progressView);
        }
        progressView = null;
        // Example: when attached to an activity that is finishing, this gives false, so neither
        // onSuccess nor onError runs; with nothing attached the answer is always true.
        return attached == null || !(attached.isFinishing() || attached.isDestroyed());
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Any 2xx status; the body is passed on as parsed and may be null.
        if (response.isSuccessful()) {
            if (finish()) {
                onSuccess(response.body());
            }
            return;
        }
        ErrorResponse body = null;
        try {
            // An empty error body parses to null and malformed JSON throws; either way body stays
            // null.
            body = new Gson().fromJson(response.errorBody().charStream(), ErrorResponse.class);
        } catch (RuntimeException ignored) {
            // not an error body of the server: the HTTP error itself is reported
        }
        // Exactly one of the two is set: the server's error body, or an HttpException built from
        // the response.
        fail(new RequestError(body, body == null ? new HttpException(response) : null));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail(new RequestError(null, t));
    }

    private void fail(RequestError error) {
        // finish runs first, so the spinner goes away even when the result is dropped.
        if (!finish()) {
            return;
        }
        onError(error);
        // Example: an UnknownHostException while offline is an IOException and counts; an HTTP
        // error status does not.
        boolean offline = error.getException() instanceof IOException;
        if (offline && networkListener != null && context != null) {
            // The application Context keeps the receiver registered beyond the activity's life.
            waitForNetwork(context.getApplicationContext());
        }
        Activity activity = activity();
        // When offline with a listener whose hasProfiles is true, the dialog is skipped and only
        // the reconnect notice follows.
        if (activity != null && (loadingHost != null || retry != null) && errorCondition.check()
                && !(offline && networkListener != null && networkListener.hasProfiles())) {
            showErrorDialog(activity, error);
        }
    }

    private void showErrorDialog(Activity activity, RequestError error) {
        ErrorResponse body = error.getErrorResponse();
        // Built only when there is no error body; it then supplies both texts.
        ErrorInfo info = body == null ? new ErrorBuilder().build(error.getException()) : null;
        RetryDialogBuilder builder = new RetryDialogBuilder(activity)
                .setTitle(body != null ? body.getTitle() : info.getTitle())
                .setMessage(body != null ? body.getMessage() : info.getMessage())
                .setRetryListener((dialog, which) -> {
                    // retry takes precedence over the host; the dialog shows only when one of them
                    // is set, so loadingHost is non-null in the else branch.
                    if (retry != null) {
                        retry.run();
                    } else {
                        loadingHost.getCallback().onConfirm();
                    }
                })
                .setOnCancelListener(dialog -> {
                    // With only a retry set, cancelling just closes the dialog.
                    if (loadingHost != null) {
                        loadingHost.getCallback().onCancel();
                    }
                });
        builder.setRetryEnabled(true);
        builder.build().show();
    }

    private void waitForNetwork(Context appContext) {
        // A new receiver for each failure; each one removes itself after the first broadcast that
        // reports connectivity.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast replayed at registration only reports the state as it
                // already was, and NO_CONNECTIVITY true means still offline; both are ignored.
                if (isInitialStickyBroadcast()
                        || intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    return;
                }
                // Unregistered before notifying, so the listener hears of the reconnect once.
                appContext.unregisterReceiver(this);
                networkListener.onNetworkChanged(true);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The activity to show progress and dialogs in, or null when there is none alive. */
    private Activity activity() {
        // An attached activity takes precedence over the constructor's Context.
        Activity activity = attached != null ? attached
                : context instanceof Activity ? (Activity) context : null;
        return activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
    }
}
