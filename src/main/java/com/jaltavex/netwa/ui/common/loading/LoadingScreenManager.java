/*
 * Shows and hides a single loading fragment in the activity and keeps it on screen for at least
 * 500 ms. show adds the fragment and records the time. hide removes it, or reposts itself until
 * 500 ms have passed, and then tells an activity that is a LoadingScreenHost.
 */
package com.jaltavex.netwa.ui.common.loading;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.jaltavex.netwa.R;

public class LoadingScreenManager {

    FragmentActivity activity;

    /**
     * Zero until the first show, so hide never waits before that.
     */
    private volatile long lastShownTime = 0;

    private LoadingScreenFragment fragment;

    private boolean isFragmentShown() {
        return fragment != null;
    }

    public void hide() {
        final Handler handler = new Handler(Looper.getMainLooper());
        long currentTime = System.currentTimeMillis();

        // The comparison is strict: shown at 1000 and hidden at 1200, hide reposts after 300 ms,
        // and a rerun at exactly 1500 still fails the check and reposts with no delay.
        if (currentTime - lastShownTime > 500) {
            if (isFragmentShown()) {
                FragmentTransaction transaction =
                        activity.getSupportFragmentManager()
                                .beginTransaction();

                transaction.setCustomAnimations(0, R.anim.fade_out_with_delay);
                transaction.remove(fragment)
                           .commitAllowingStateLoss();
                // Cleared at once so a later show can add a fresh fragment.
                fragment = null;
            } else {
                if (activity instanceof LoadingScreenHost) {
                    ((LoadingScreenHost) activity).onLoadingScreenHidden();
                }

                // The host is told even when no fragment was shown.
                return;
            }
            if (activity instanceof LoadingScreenHost) {
                ((LoadingScreenHost) activity).onLoadingScreenHidden();
            }
        } else {
            // Keep the loading screen visible for at least 500 ms
            handler.postDelayed(this::hide, 500 - (currentTime - lastShownTime));
        }
    }

    public void show(int containerResId, int rootView) {
        if (isFragmentShown()) {
            return;
        }

        fragment = LoadingScreenFragmentImpl.builder()
                                            .setRootView(rootView)
                                            .build();

        FragmentTransaction transaction = activity.getSupportFragmentManager()
                                    .beginTransaction();
        transaction.add(containerResId, fragment);
        transaction.commitAllowingStateLoss();

        lastShownTime = System.currentTimeMillis();
    }
}
