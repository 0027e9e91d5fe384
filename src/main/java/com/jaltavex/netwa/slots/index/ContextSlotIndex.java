package com.jaltavex.netwa.slots.index;

import android.content.Context;

public final class ContextSlotIndex extends SlotIndex {
    private Context context;
    private ContextSlotIndex(Context context) {
        this.context = context;
        refreshLists();
    }

    public static ContextSlotIndex create(Context context) {
        return new ContextSlotIndex(context);
    }

    /**
     * Private methods are not overridden, so the constructor calls this empty method rather than
     * SlotIndex's.
     */
    private void refreshLists() {

    }


}
