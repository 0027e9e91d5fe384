/*
 * Passes each touch event that reaches this layout to a listener and then dispatches it as usual.
 * The listener only observes and cannot consume or change the event, so children and the super
 * result are unaffected. With no listener set, it behaves like a plain ConstraintLayout.
 */
package com.jaltavex.netwa.ui.profilelist.list.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Simple implementation to allow intercepting a touch event
 */
public class TouchInterceptorConstraintLayout extends ConstraintLayout {
    private TouchListener listener;

    public interface TouchListener {
        void onTouchIntercepted(MotionEvent motionEvent);
    }


    public TouchInterceptorConstraintLayout(Context context) {
        super(context);
    }

    public TouchInterceptorConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptorConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called before the children get the event, for every action including MOVE.
        if (listener != null) {
            listener.onTouchIntercepted(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }
}
