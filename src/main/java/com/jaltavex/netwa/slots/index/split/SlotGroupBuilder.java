/*
 * Cuts a list of slots, sorted by start, into groups keyed by day. Slots that cross a day boundary
 * are clipped so that each part lands on its own day. The last slot of the final day can be marked
 * online.
 */
package com.jaltavex.netwa.slots.index.split;

import com.jaltavex.netwa.schedule.period.DayPeriod;
import com.jaltavex.netwa.slots.TimeSlotGroup;
import com.jaltavex.netwa.slots.TimeSlotStartComparator;
import com.jaltavex.netwa.schedule.time.SimpleTimeSlot;
import com.jaltavex.netwa.schedule.time.TimeSlot;
import com.jaltavex.netwa.time.model.TimeOfDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SlotGroupBuilder {

    /**
     * Not reset by build, so groups from earlier builds on the same object stay in the returned
     * map.
     */
    private HashMap<DayPeriod, TimeSlotGroup> keyedGroups = new HashMap<>();

    private DayPeriod keyFor(TimeSlot slot) {
        DayPeriod result = new DayPeriod(slot.getStart().getMillis());
        result.normalize();

        return result;
    }

    public HashMap<DayPeriod, TimeSlotGroup> build(TimeSlotGroup slotGroup, boolean lastIsOnline) {
        List<TimeSlot> slots = slotGroup.getSlots();
        List<TimeSlot> bucket = new ArrayList<>();
        // Sorts the caller's list in place; slots.get(0) below needs at least one slot.
        Collections.sort(slots, new TimeSlotStartComparator());

        DayPeriod key = keyFor(slots.get(0));

        TimeOfDay start = key.getStart();
        TimeOfDay end = key.getEnd();
        // i advances only once a slot is placed whole or as its final part; the outside and
        // overflow branches continue without advancing, so the same slot is tested again against
        // the new day.
        for (int i = 0; i < slots.size();) {
            boolean ends = false;
            boolean startsBefore = false;
            boolean carry = false;
            boolean outside = false;


            TimeSlot slot = slots.get(i);

            if (slot.getEnd().compareWith(end) == 0 || slot.getEnd().compareWith(end) == -1)
                ends = true;

            if (slot.getStart().compareWith(start) == -1)
                startsBefore = true;

            if (slot.getEnd().compareWith(end) == 1)
                carry = true;

            if (slot.getStart().compareWith(end) == 1)
                outside = true;

            // Current date is outside the boundaries of
            // the date for the key
            // Finish current date, make next date
            // then add current slot to it
            if (outside) {
                // Stores the current day, possibly with an empty group, then jumps the key to the
                // slot's own day.
                keyedGroups.put(key, new TimeSlotGroup(bucket));

                // Clearing is safe because TimeSlotGroup copies the list it is given.
                bucket.clear();

                key = keyFor(slot);
                start = key.getStart();
                end = key.getEnd();
                continue;
            }

            // Slot runs past the end of the current date:
            // close the date at its end and move on to the next one
            if (ends == false) {
                TimeSlot endingSlot;


                // Example: a slot from 22:00 to 02:00 next day keeps its start and is cut at the
                // day's end; after key.next() it starts before the new day and ends within it, so
                // the branch below adds day start to 02:00. A slot covering a whole day in between
                // becomes that full day.
                if (startsBefore && carry) {
                    endingSlot = new SimpleTimeSlot(key.getStart(), key.getEnd());
                } else {
                    endingSlot = new SimpleTimeSlot(slot.getStart(), key.getEnd());
                }

                bucket.add(endingSlot);

                keyedGroups.put(key, new TimeSlotGroup(bucket));

                bucket.clear();
                key = key.next();
                start = key.getStart();
                end = key.getEnd();
                continue;
            }
            // Slot starts before current date
            // and ends on the current date
            if (startsBefore) {
                TimeSlot partialSlot = new SimpleTimeSlot(key.getStart(), slot.getEnd());
                bucket.add(partialSlot);
            } else {
                bucket.add(slot);

            }


            ++i;
            if (i != slots.size()) {
                continue;
            } else {
                // Only the last entry of the final day is marked online, and that entry may be the
                // caller's own slot object.
                if (lastIsOnline && bucket.size() > 0) {
                    TimeSlot last = bucket.get(bucket.size() - 1);
                    last.markOnline();
                }
                keyedGroups.put(key, new TimeSlotGroup(bucket));
                break;
            }
        }
        return keyedGroups;
    }
}
