/*
 * A RecyclerView that clips everything drawn after its own onDraw, including the item views, to a
 * rounded rectangle inset by the stroke width. The corner radius and stroke width are read once
 * from dimension resources during construction.
 */
package com.jaltavex.netwa.push.sound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.jaltavex.netwa.R;

public class ClippedBackgroundRecyclerView extends RecyclerView {

    private int cornerRadius;
    private int strokeWidth;

    public ClippedBackgroundRecyclerView(Context context) {
        this(context, null);
    }

    public ClippedBackgroundRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClippedBackgroundRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDimensions(context);
        // Clipping to a Path is not supported on hardware layers before API 18, so older devices
        // draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void loadDimensions(Context context){
        // getDimension returns pixels as a float, and the cast drops the fraction.
        cornerRadius = (int) context.getResources().getDimension(R.dimen.sound_recycler_corners);
        strokeWidth = (int) context.getResources().getDimension(R.dimen.sound_selector_stroke_width);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // A new Path is built on each frame, and the annotation silences the lint warning about
        // that allocation.
        Path clipPath = new Path();

        // Example: bounds from (0,0) to (100,60) with a stroke of 2 shrink to (2,2) to (98,58), so
        // the stroke stays visible outside the clip.
        Rect r = canvas.getClipBounds();
        r.top += strokeWidth;
        r.left += strokeWidth;
        r.right -= strokeWidth;
        r.bottom -= strokeWidth;

        RectF rect = new RectF(r);

        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // No restore follows, so the clip stays in force while the children are drawn later in the
        // same pass.
        canvas.clipPath(clipPath);
    }
}
