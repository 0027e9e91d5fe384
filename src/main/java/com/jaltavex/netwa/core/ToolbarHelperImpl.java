/*
 * Each getInstance call makes a new helper that holds the given Context, which setup later casts
 * to AppCompatActivity.
 */
package com.jaltavex.netwa.core;

import android.content.Context;

/**
 * A ToolbarHelper for the given activity; one per call.
 */
public final class ToolbarHelperImpl extends ToolbarHelper {

    private ToolbarHelperImpl(Context context) {
        this.context = context;
    }

    public static ToolbarHelperImpl getInstance(Context context) {
        return new ToolbarHelperImpl(context);
    }
}
