/*
 * Orders time slots by start via compareWith; the untyped compare casts both arguments, so any
 * other type throws ClassCastException.
 */
package com.jaltavex.netwa.slots;

import com.jaltavex.netwa.schedule.time.TimeSlot;

import java.util.Comparator;

public class TimeSlotStartComparator implements Comparator {
    public int compareStarts(TimeSlot first, TimeSlot second) {
        return first.getStart().compareWith(second.getStart());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareStarts((TimeSlot) o1, (TimeSlot) o2);
    }
}
