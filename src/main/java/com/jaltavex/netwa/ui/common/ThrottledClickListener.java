/*
 * Calls onThrottledEvent only when more than intervalMillis has passed since the previous trigger,
 * with one timestamp shared by all views.
 */
package com.jaltavex.netwa.ui.common;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener {

    private final long intervalMillis;
    private long lastEventTime = 0;

    public ThrottledClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract void onThrottledEvent(View view, int value);

    public void trigger(View view, int value) {
        long prevEventTime = lastEventTime;
        lastEventTime = SystemClock.uptimeMillis();
        // Every trigger updates the timestamp, even a dropped one: with 300 ms, triggers at 1000,
        // 1200 and 1600 fire at 1000 and 1600.
        if (Math.abs(lastEventTime - prevEventTime) > intervalMillis) {
            onThrottledEvent(view, value);
        }
    }
}
