/*
 * Callbacks the profile list adapter takes to close open swipe rows and apply drag moves.
 */
package com.jaltavex.netwa.ui.profilelist.list.adapter;

public interface ProfileAdapterListener {
    void closeAll();

    void onItemMoved(int from, int to);
}
