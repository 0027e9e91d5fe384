/*
 * Keeps one lazily created StatusProvider per process, bound to the application context.
 * getInstance builds it on the first call, with the current AndroidAnnotations view-change
 * notifier swapped for null during construction and init, and then puts the previous notifier
 * back.
 */
package com.jaltavex.netwa.ui.options.status;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatusProvider extends OptionsBase {
    private Context context;

    private StatusProvider(Context context) {
        this.context = context;
    }

    private static StatusProvider instance;

    public static StatusProvider getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the shared instance
            // holds no reference to an activity.
            instance = new StatusProvider(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(scope);
        }
        return instance;
    }

    private void init() { }

}
