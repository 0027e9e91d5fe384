/*
 * Binds a Context into the inherited ScreenDimensions context field so the dimension getters can
 * read resources; instances come only from create.
 */
package com.jaltavex.netwa.ui.common;

import android.content.Context;

public final class ContextScreenDimensions extends ScreenDimensions {
    private Context context_;

    private ContextScreenDimensions (Context context) {
        this.context_ = context;
        initContext();
    }

    public static ContextScreenDimensions create (Context context) {
        return new ContextScreenDimensions(context);
    }

    private void initContext() {
        this.context = context_;
    }
}
