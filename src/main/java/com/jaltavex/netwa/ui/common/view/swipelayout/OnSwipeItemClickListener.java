/*
 * Lets the owner of a SwipeLayout react to its menu buttons; view is the button that was tapped.
 */
package com.jaltavex.netwa.ui.common.view.swipelayout;

import android.view.View;

/**
 * A tap on a SwipeLayout menu button: action 0 share, 1 sound, 2 delete.
 */
public interface OnSwipeItemClickListener {
    void onSwipeItemClick(View view, int action);
}
