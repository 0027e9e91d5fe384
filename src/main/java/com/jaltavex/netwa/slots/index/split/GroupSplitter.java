/*
 * Divides one group of slots into runs with no gap between neighbours. split sorts the slots by
 * start, then returns a single slot as its own group or walks neighbouring pairs in splitAtGaps,
 * cutting a new group at each gap. An empty group gives an empty result.
 */
package com.jaltavex.netwa.slots.index.split;

import com.jaltavex.netwa.slots.TimeSlotGroup;
import com.jaltavex.netwa.slots.TimeSlotStartComparator;
import com.jaltavex.netwa.schedule.time.TimeSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupSplitter {


    private List<TimeSlot> slots;

    public GroupSplitter(TimeSlotGroup timeSlots) {
        // Keeps the group's own list rather than a copy, so the sort in split reorders the
        // caller's group.
        this.slots = timeSlots.getSlots();

        if (slots.size() == 0) {

        }
    }

    /**
     * Both bounds are inclusive: slice(0, 1) holds two slots.
     */
    private TimeSlotGroup slice(int from, int to) {
        List<TimeSlot> slice = new ArrayList<>();
        for (int i = from; i <= to; ++i) {
            slice.add(slots.get(i));
        }
        return new TimeSlotGroup(slice);
    }

    private List<TimeSlotGroup> singleGroup() {
        List<TimeSlotGroup> result = new ArrayList<>();
        result.add(new TimeSlotGroup(slots));
        return result;
    }

    private List<TimeSlotGroup> splitAtGaps() {
        List<TimeSlotGroup> result = new ArrayList<>();

        int start = 0;

        boolean isLastIteration = false;
        boolean noGap = false;

        if (slots.size() == 0) {
            return result;
        }


        // A group is closed where two neighbouring slots have a gap;
        // the last pair always closes the final group
        for (int i = 0; i < slots.size() - 1; ++i) {
            // Trace A, B, C with a gap only between B and C. At i=0 there is no gap, so the loop
            // continues. At i=1, the last pair, the gap closes [A, B] and start becomes 2; i then
            // becomes 2 and the final add closes [C].
            isLastIteration = (i == slots.size() - 2);
            noGap = !slots.get(i).hasGapTo(slots.get(i + 1));


            if (isLastIteration) {
                if (!noGap) {
                    result.add(slice(start, i));
                    start = i + 1;
                }
                i++;
            }
            if (noGap && !isLastIteration)
                continue;
            result.add(slice(start, i));

            start = i + 1;

        }
        return result;
    }


    public List<TimeSlotGroup> split() {
        Collections.sort(this.slots, new TimeSlotStartComparator());

        if (slots.size() == 1) {
            return singleGroup();
        }
        return splitAtGaps();
    }
}
