/*
 * Builds an alert whose text is looked up by resource name at construction, so callers may pass
 * either a string resource name or literal text.
 */
package com.jaltavex.netwa.ui.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * A one-time prompt. The prompt string is a key: the string resource of that name is shown when
 * there is one, the key itself otherwise. OK dismisses it.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Activity activity, String prompt) {
        super(activity);
        // getIdentifier returns 0 when no string of that name exists in the app's package, e.g.
        // for a sentence with spaces.
        int textRes = activity.getResources().getIdentifier(prompt, "string", activity.getPackageName());
        setMessage(textRes != 0 ? activity.getString(textRes) : prompt);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                (dialog, which) -> dialog.dismiss());
    }
}
