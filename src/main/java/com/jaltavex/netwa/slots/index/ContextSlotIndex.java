/*
 * A SlotIndex that keeps the Context it was made with; the private constructor leaves the static
 * create as the only way to build one.
 */
package com.jaltavex.netwa.slots.index;

import android.content.Context;

public final class ContextSlotIndex extends SlotIndex {
    private Context context;
    private ContextSlotIndex(Context context) {
        this.context = context;
        init();
    }

    public static ContextSlotIndex create(Context context) {
        return new ContextSlotIndex(context);
    }

    private void init() {

    }


}
