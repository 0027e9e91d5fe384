/*
 * Calls onSafeClick only when more than debounceMillis has passed since the previous click on the
 * same view, timing each view separately by uptime.
 */
package com.jaltavex.netwa.ui.common;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private final long debounceMillis;
    private Map<View, Long> lastClickTimes;

    public DebouncedClickListener(long debounceMillis) {
        this.debounceMillis = debounceMillis;
        lastClickTimes = new WeakHashMap<>();
    }

    public abstract void onSafeClick(View view);

    @Override
    public void onClick(View view) {
        Long prevTime = lastClickTimes.get(view);
        long currTime = SystemClock.uptimeMillis();
        // The time is stored before the check, so a suppressed click also restarts the window:
        // with 500 ms, clicks at 0, 400 and 800 fire only at 0.
        lastClickTimes.put(view, currTime);
        if (prevTime == null || Math.abs(currTime - prevTime) > debounceMillis) {
            onSafeClick(view);
        }
    }
}
