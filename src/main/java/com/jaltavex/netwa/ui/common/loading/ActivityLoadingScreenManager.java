/*
 * Creates a LoadingScreenManager bound to the given context, filling its activity field when the
 * context is a FragmentActivity.
 */
package com.jaltavex.netwa.ui.common.loading;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public final class ActivityLoadingScreenManager extends LoadingScreenManager {

    private Context context;

    private ActivityLoadingScreenManager(Context context) {
        this.context = context;
        resolveActivity();
    }

    public static ActivityLoadingScreenManager create(Context context) {
        return new ActivityLoadingScreenManager(context);
    }

    private void resolveActivity() {
        if (context instanceof FragmentActivity) {
            activity = ((FragmentActivity) context);
        } else {
            // Otherwise activity stays null and only a warning is logged; show and hide use
            // activity directly, so they need a FragmentActivity context.
            Log.w("LoadingScreenManager_",
                    "Due to Context class " +
                    context.getClass().getSimpleName() + ", the @RootContext " +
                    "FragmentActivity won't be populated");
        }
    }

}
