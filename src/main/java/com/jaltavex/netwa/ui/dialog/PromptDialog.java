/*
 * Collects a title and a message in a builder and turns them into an alert whose OK button
 * dismisses it. The private constructor leaves the builder as the only way to make one.
 */
package com.jaltavex.netwa.ui.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * A message with a title and an OK button, made by PromptDialogBuilder.
 */
public class PromptDialog extends AlertDialog {

    private PromptDialog(Activity activity) {
        super(activity);
    }

    public static class PromptDialogBuilder {

        private final Activity activity;
        private String title;
        private String message;

        public PromptDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PromptDialogBuilder setTitle(String title) {
            // The setters return the builder, so calls can be chained before build.
            this.title = title;
            return this;
        }

        public PromptDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PromptDialog build() {
            // Each build makes a new dialog from the values set so far; a title or message never
            // set stays null.
            PromptDialog dialog = new PromptDialog(activity);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                    (d, which) -> d.dismiss());
            return dialog;
        }
    }
}
