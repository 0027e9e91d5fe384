/*
 * Concrete loading fragment that ties LoadingScreenFragment to the view lifecycle and to threads.
 * onCreate reads the rootView argument, onCreateView inflates the loading layout, and
 * onViewCreated notifies onViewChanged, which binds the three views and starts the snapshot.
 * Blurring runs on a background executor, while the Glide load and the animation start are posted
 * to the UI thread. onDestroyView drops the view references that those later steps check.
 */
package com.jaltavex.netwa.ui.common.loading;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.jaltavex.netwa.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingScreenFragmentImpl extends LoadingScreenFragment implements HasViews,
        OnViewChangedListener {

    private View rootView;

    /**
     * Notifier owned by this fragment; onViewCreated fires it with this fragment as the source of
     * views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void initFromBundle(Bundle bundle) {
        // Registers with the current notifier, which onCreate has just swapped to onViewChangedNotifier_.
        // The bundle is unused.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    public static LoadingScreenBuilder builder() {
        return new LoadingScreenBuilder();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("rootView")) {
                // Without the key, rootViewId keeps its default of 0.
                rootViewId = args_.getInt("rootView");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id_) {
        if (rootView == null) {
            // Before onCreateView and after onDestroyView there is no view, so lookups return
            // null.
            return null;
        }
        return rootView.findViewById(id_);
    }

    @Override
    void startLoadingAnimation() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingScreenFragmentImpl.super.startLoadingAnimation();
            }
        }, 0L);
    }

    @Override
    void applyBlurredBitmap(final View v, final Bitmap bitmap) {
        // The blur request is built off the UI thread; any throwable goes to the default
        // uncaught-exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoadingScreenFragmentImpl.super.applyBlurredBitmap(v, bitmap);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadIntoBlurContainer(final RequestBuilder<Drawable> builder) {
        // Glide's into must run on the main thread, so the load is posted back to it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoadingScreenFragmentImpl.super.loadIntoBlurContainer(builder);
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingImage = (ImageView) hasViews.internalFindViewById(R.id.loadingImage);
        blurringView = (ConstraintLayout) hasViews.internalFindViewById(R.id.blurringView);
        blurContainer = (ImageView) hasViews.internalFindViewById(R.id.blurContainer);
        // Views are bound before the snapshot starts, so the later load and animation find their
        // targets.
        captureBlurBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any listener registered during onCreate goes to onViewChangedNotifier_. The previous notifier is
        // restored so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The base Fragment creates no view here, so the loading layout is inflated unless a
            // superclass supplied one.
            rootView = inflater.inflate(R.layout.loading_screen_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that pending posts to loadIntoBlurContainer and startLoadingAnimation find no
        // view and do nothing.
        rootView = null;
        loadingImage = null;
        blurringView = null;
        blurContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class LoadingScreenBuilder extends FragmentBuilder<LoadingScreenBuilder, LoadingScreenFragment> {

        @Override
        public LoadingScreenFragment build() {
            LoadingScreenFragmentImpl fragment_ = new LoadingScreenFragmentImpl();
            fragment_.setArguments(args);
            return fragment_;
        }

        public LoadingScreenBuilder setRootView(int rootView) {
            // Stored under the key that readArguments looks for; build attaches these arguments to
            // a new LoadingScreenFragmentImpl.
            args.putInt("rootView", rootView);
            return this;
        }
    }
}
