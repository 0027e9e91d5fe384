/*
 * Maps each day to the runs of contiguous time slots it holds. update first cuts the input into
 * per-day groups with SlotGroupBuilder and replaces the day map. It then rebuilds each day's list
 * by splitting that day's group at gaps with GroupSplitter. getGroups reads the lists only.
 */
package com.jaltavex.netwa.slots.index;

import com.jaltavex.netwa.slots.index.split.GroupSplitter;
import com.jaltavex.netwa.slots.index.split.SlotGroupBuilder;
import com.jaltavex.netwa.schedule.period.DayPeriod;
import com.jaltavex.netwa.slots.TimeSlotGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotIndex {
    /**
     * Latest per-day groups, replaced as a whole by each non-empty update.
     */
    private HashMap<DayPeriod, TimeSlotGroup> groupsByKey = new HashMap<>();
    private HashMap<DayPeriod, List<TimeSlotGroup>> listsByKey = new HashMap<>();

    private List<TimeSlotGroup> splitGroup(TimeSlotGroup timeSlots) {
        GroupSplitter splitter = new GroupSplitter(timeSlots);
        return splitter.split();
    }

    private void refreshLists() {
        // Rebuilt from the latest groups, so a day missing from them loses its earlier list.
        listsByKey.clear();
        for (Map.Entry<DayPeriod, TimeSlotGroup> entry : groupsByKey.entrySet()) {
            DayPeriod key = entry.getKey();
            TimeSlotGroup timeSlots = entry.getValue();
            List<TimeSlotGroup> split = splitGroup(timeSlots);

            listsByKey.put(key, split);

        }
    }

    private void rebuildGroups(TimeSlotGroup root, boolean lastIsOnline) {
        SlotGroupBuilder builder = new SlotGroupBuilder();
        HashMap<DayPeriod, TimeSlotGroup> rebuiltGroups = builder.build(root, lastIsOnline);
        groupsByKey = rebuiltGroups;
    }

    public List<TimeSlotGroup> getGroups(DayPeriod key) {
        // An unknown day gives a new empty list; a known day gives the stored list itself, so
        // changing it alters the index.
        List<TimeSlotGroup> groups = listsByKey.get(key);
        if (groups == null) {
            return new ArrayList<>();
        } else {
            return groups;
        }
    }

    public void update(TimeSlotGroup root, boolean lastIsOnline) {
        // An empty root leaves the previous index in place and keeps SlotGroupBuilder from reading
        // the first slot of an empty list.
        if (root.getSlots().size() == 0) {
            return;
        }
        rebuildGroups(root, lastIsOnline);
        refreshLists();
    }
}
