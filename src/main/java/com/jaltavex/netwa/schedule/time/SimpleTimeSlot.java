/*
 * Holds a start and end TimeOfDay plus an online flag that starts false and can only be set, never
 * cleared. hasGapTo compares the next slot's start with this slot's end.
 */
package com.jaltavex.netwa.schedule.time;

import com.jaltavex.netwa.time.model.TimeOfDay;

public class SimpleTimeSlot implements TimeSlot {
    private TimeOfDay start;
    private TimeOfDay end;
    private boolean online = false;

    public SimpleTimeSlot(TimeOfDay start, TimeOfDay end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public TimeOfDay getStart() {
        return start;
    }

    @Override
    public TimeOfDay getEnd() {
        return end;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void markOnline() {
        online = true;
    }

    @Override
    public boolean hasGapTo(TimeSlot next) {
        // Only a positive compareWith result counts, so a result of 0 means no gap.
        return next.getStart().compareWith(end) > 0;
    }
}
