/*
 * Defines what schedule code reads from a session slot: its bounds, whether it is still running,
 * and whether a later slot leaves a break after it.
 */
package com.jaltavex.netwa.schedule.time;

import com.jaltavex.netwa.time.model.TimeOfDay;

/**
 * A period from start to end, e.g. one online session of a profile.
 */
public interface TimeSlot {

    TimeOfDay getStart();

    TimeOfDay getEnd();

    /**
     * True for the slot that is still going on (the profile is online now).
     */
    boolean isOnline();

    /**
     * Sets the running flag. SimpleTimeSlot has no way to clear it again.
     */
    void markOnline();

    /**
     * True when next starts after this slot ends, compared to the second.
     */
    boolean hasGapTo(TimeSlot next);
}
