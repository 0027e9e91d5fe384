/*
 * Sets the inherited context to the application context, so keeping an AppInfo never holds an
 * Activity alive.
 */
package com.jaltavex.netwa.info;

import android.content.Context;

/**
 * Built only through create().
 */
public final class AppInfoProvider extends AppInfo {

    private AppInfoProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppInfoProvider create(Context context) {
        return new AppInfoProvider(context);
    }
}
