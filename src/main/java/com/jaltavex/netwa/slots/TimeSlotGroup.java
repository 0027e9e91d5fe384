package com.jaltavex.netwa.slots;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.app.App;
import com.jaltavex.netwa.schedule.time.TimeSlot;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotGroup {
    private List<TimeSlot> slots;

    public TimeSlotGroup(List<TimeSlot> slots) {
        // Copies the list, so later changes to the caller's list don't reach the group. getSlots
        // hands out this copy itself, and sorting it reorders the group.
        this.slots = new ArrayList<>(slots);
    }

    public List<TimeSlot> getSlots() {
        return slots;
    }

    public int size() {
        if (slots == null) {
            return 0;
        }
        return slots.size();
    }

    @Override
    public String toString() {
        String result = "";
        if (slots.size() == 0) {
            return result;
        }

        // One slot is shown as "start - end" and several with " ... ", from the start of the first
        // slot to the end of the last. If the last slot is marked online, the online label replaces
        // the end time.
        String delimeter = " ... ";

        if (slots.size() == 1) {
            delimeter = " - ";
        }

        result = slots.get(0).getStart().toString() + delimeter;
        if (slots.get(slots.size() - 1).isOnline()) {
            result += App.getInstance().getString(R.string.online);
        } else {
            result += slots.get(slots.size() - 1).getEnd().toString();
        }
        return result;

    }

}
