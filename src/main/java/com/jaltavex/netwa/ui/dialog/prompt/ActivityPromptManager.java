/*
 * Creates a PromptManager bound to the given context, filling its activity field when the context
 * is an Activity.
 */
package com.jaltavex.netwa.ui.dialog.prompt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class ActivityPromptManager extends PromptManager {

    private Context context;

    private ActivityPromptManager(Context context) {
        this.context = context;
        resolveActivity();
    }

    public static ActivityPromptManager create(Context context) {
        return new ActivityPromptManager(context);
    }

    private void resolveActivity() {
        if (context instanceof Activity) {
            activity = ((Activity) context);
        } else {
            // Otherwise activity stays null; showPrompts then returns early, but showErrorDialog,
            // showMessageOrError and clearPromptHistory use activity directly.
            Log.w("PromptManager_",
                    "Due to Context class " +
                    context.getClass().getSimpleName() + ", the @RootContext " +
                    "Activity won't be populated");
        }
    }

}
