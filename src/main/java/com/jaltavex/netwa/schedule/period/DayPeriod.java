/*
 * Represents a half-day on top of TimeOfDay, using TimeUtils to snap an instant to its half-day's
 * bounds and to step forward. normalize changes this instance in place, while getStart, getEnd and
 * next return new objects. A DayPeriod must be normalized before it serves as a key.
 */
package com.jaltavex.netwa.schedule.period;

import com.jaltavex.netwa.time.model.TimeOfDay;
import com.jaltavex.netwa.time.util.TimeUtils;

/**
 * The half-day (00:00:00–11:59:59 or 12:00:00–23:59:59) that holds an instant. Used as a map key
 * once normalized, so every instant of one half-day gives an equal key.
 */
public class DayPeriod extends TimeOfDay {

    public DayPeriod(long millis) {
        super(millis);
    }

    /**
     * Moves the instant to the start of its half-day.
     */
    public void normalize() {
        // The inherited isPm flag goes in with millis to pick which half-day's start is taken.
        millis = TimeUtils.startOfHalfDay(millis, isPm);
    }

    public TimeOfDay getStart() {
        // Gives the same instant normalize would store, without changing this object.
        return new TimeOfDay(TimeUtils.startOfHalfDay(millis, isPm));
    }

    public TimeOfDay getEnd() {
        return new TimeOfDay(TimeUtils.endOfHalfDay(millis, isPm));
    }

    /**
     * The half-day after this one, normalized.
     */
    public DayPeriod next() {
        // Starts from this half-day's start rather than from millis. normalize then snaps the
        // result, so the returned period is ready to use as a key.
        DayPeriod next = new DayPeriod(TimeUtils.addTwelveHours(getStart().getMillis()));
        next.normalize();
        return next;
    }

    /**
     * Dividing by 1000 drops the milliseconds, e.g. 43200000 and 43200999 give the same hash.
     */
    @Override
    public int hashCode() {
        // equals compares whole seconds, so the hash does too.
        return Long.valueOf(millis / 1000).hashCode();
    }
}
