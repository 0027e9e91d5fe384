/*
 * Callback used by list code to report a chosen row by number.
 */
package com.jaltavex.netwa.ui.profilelist.list.widget;

/**
 * Told which row was chosen; the profile list passes the row's pid.
 */
public interface OnPositionSelectedListener {
    void onPositionSelected(int position);
}
