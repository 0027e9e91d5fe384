/*
 * Draws divider lines for a RecyclerView under its rows. The color and thickness are read from
 * resources once, in the constructor, and reused on every draw.
 */
package com.jaltavex.netwa.ui.profilelist.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltavex.netwa.R;

/**
 * A thin line between rows. No line touches a selected (pressed) row, so its pressed background
 * stands alone.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public DividerDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.profile_list_divider));
        height = context.getResources().getDimensionPixelSize(R.dimen.profile_list_divider_height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the last child, so no line is drawn below the bottom row; five
        // children give at most four lines.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (child.isSelected() || parent.getChildAt(i + 1).isSelected()) {
                continue;
            }
            // Adding translationY keeps the line with a row that is moving or animating.
            float bottom = child.getBottom() + child.getTranslationY();
            // The line lies inside the row's bottom edge, from bottom minus height to bottom, and
            // spans the list's width between its left and right padding.
            canvas.drawRect(parent.getPaddingLeft(), bottom - height,
                    parent.getWidth() - parent.getPaddingRight(), bottom, paint);
        }
    }
}
