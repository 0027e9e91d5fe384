/*
 * Wraps an ErrorConfig; setActivity must come before show, which builds the dialog, displays it at
 * once and returns it. The OK button has no listener, so pressing it only closes the dialog.
 */
package com.jaltavex.netwa.errorbuilder;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.jaltavex.netwa.errorbuilder.model.config.ErrorConfig;

/**
 * Shows the config's title and message in an OK dialog over the given activity.
 */
public class ErrorDialogBuilder {

    private final ErrorConfig config;
    private Activity activity;

    public ErrorDialogBuilder(ErrorConfig config) {
        this.config = config;
    }

    public ErrorDialogBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AlertDialog show() {
        // The texts are read from the config at show time.
        return new AlertDialog.Builder(activity)
                .setTitle(config.getTitle())
                .setMessage(config.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
