/*
 * Picks its strings by type each time they are asked for, from the activity given at construction.
 */
package com.jaltavex.netwa.errorbuilder.model.config;

import android.app.Activity;

import com.jaltavex.netwa.R;

/**
 * Why a prompt could not be shown: type 1 the screen is in landscape, type 2 the app is in
 * split-screen mode. The texts come from activity's resources.
 */
public class ErrorConfig {

    private final int type;
    private final Activity activity;

    public ErrorConfig(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    public String getTitle() {
        // Only type 2 selects the split-screen texts; type 1 and any other value get the portrait
        // resources.
        return activity.getString(type == 2 ? R.string.error_multi_window_title
                                            : R.string.error_portrait_title);
    }

    public String getMessage() {
        return activity.getString(type == 2 ? R.string.error_multi_window_message
                                            : R.string.error_portrait_message);
    }
}
