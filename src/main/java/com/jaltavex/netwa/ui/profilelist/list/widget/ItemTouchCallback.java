/*
 * Gives ItemTouchHelper the rules for the profile list: only vertical drags. Each step of a move
 * goes to ProfileAdapterListener with the two adapter positions. Entering the drag state first
 * asks the listener to close all open rows, so a row is never dragged with its menu showing.
 */
package com.jaltavex.netwa.ui.profilelist.list.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.jaltavex.netwa.ui.profilelist.list.adapter.ProfileAdapterListener;

/**
 * Rows are reordered by a long press and a drag up or down; they are not swiped away. A drag
 * first closes the open swipe menus.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ProfileAdapterListener listener;

    public ItemTouchCallback(ProfileAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 0 for the swipe directions turns swiping off.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Other states, such as idle when the drag ends, leave the rows as they are.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.closeAll();
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so the drag goes on from the new
        // place; dragging row 2 over row 3 reports (2, 3).
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Not reached: getMovementFlags gives no swipe direction. Should a row be swiped anyway, the
     * menus close as for a drag.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.closeAll();
    }
}
