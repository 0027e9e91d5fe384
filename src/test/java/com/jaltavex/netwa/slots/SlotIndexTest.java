/*
 * Checks how SlotIndex groups time slots under half-day DayPeriod keys. The helpers build
 * local-time instants within one fixed month, slots from pairs of them, and keys normalized from
 * half past an hour. texts turns groups into their toString text, which is what the assertions
 * compare. The tests cover splits at noon, at midnight and at gaps, replacement of earlier days,
 * empty updates, DayPeriod bounds, and the gap rule.
 */
package com.jaltavex.netwa.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jaltavex.netwa.schedule.period.DayPeriod;
import com.jaltavex.netwa.schedule.time.SimpleTimeSlot;
import com.jaltavex.netwa.schedule.time.TimeSlot;
import com.jaltavex.netwa.slots.index.SlotIndex;
import com.jaltavex.netwa.time.model.TimeOfDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlotIndexTest {

    private static long at(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // clear drops the fields of the current time, so seconds and milliseconds are zero and at
        // returns the same value on every run.
        cal.clear();
        cal.set(2025, Calendar.JANUARY, day, hour, minute, 0);
        return cal.getTimeInMillis();
    }

    private static TimeSlot slot(int day, int h1, int m1, int day2, int h2, int m2) {
        return new SimpleTimeSlot(TimeOfDay.of(at(day, h1, m1)), TimeOfDay.of(at(day2, h2, m2)));
    }

    private static List<String> texts(List<TimeSlotGroup> groups) {
        List<String> result = new ArrayList<>();
        for (TimeSlotGroup group : groups) {
            result.add(group.toString());
        }
        return result;
    }

    private static DayPeriod key(int day, int hour) {
        // Any hour within a half-day gives the same key after normalize, so key(10, 12) equals
        // afternoon and key(10, 23) hashes the same.
        DayPeriod key = new DayPeriod(at(day, hour, 30));
        key.normalize();
        return key;
    }

    @Test
    public void updateSplitsSlotsByHalfDayAndAtGaps() {
        SlotIndex index = new SlotIndex();
        // out of order on purpose: the builder sorts by start
        index.update(new TimeSlotGroup(Arrays.asList(
                slot(10, 23, 0, 11, 1, 0),     // crosses midnight, still online
                slot(10, 9, 0, 10, 10, 0),
                slot(10, 11, 0, 10, 13, 0),    // crosses noon
                slot(10, 10, 0, 10, 10, 30))), // touches the one before: no gap
                true);

        // Day 10 morning holds 09:00 to 10:30, merged from two touching slots and shown with dots,
        // and the 11:00 slot cut at 11:59 by noon; the afternoon holds its rest from 12:00 and the
        // late slot up to 23:59.
        assertEquals(Arrays.asList("09:00 ... 10:30", "11:00 - 11:59"), texts(index.getGroups(key(10, 8))));
        assertEquals(Arrays.asList("12:00 - 13:00", "23:00 - 23:59"), texts(index.getGroups(key(10, 15))));
        List<TimeSlotGroup> nextMorning = index.getGroups(key(11, 0));
        // Day 11 gets only the part after midnight; with the update's flag true, this last slot
        // reads online and reports isOnline.
        assertEquals(Arrays.asList("00:00 - online"), texts(nextMorning));
        assertTrue(nextMorning.get(0).getSlots().get(0).isOnline());
        assertTrue(index.getGroups(key(12, 0)).isEmpty());

        // several slots, the last still online: from the first start to the online label
        index.update(new TimeSlotGroup(Arrays.asList(slot(12, 14, 0, 12, 14, 30), slot(12, 13, 0, 12, 14, 0))), true);
        // The slots 13:00 to 14:00 and 14:00 to 14:30 touch, so they form one group from 13:00
        // that ends in the online label.
        assertEquals(Arrays.asList("13:00 ... online"), texts(index.getGroups(key(12, 15))));
        // days of the earlier update that this one lacks are gone
        assertTrue(index.getGroups(key(10, 8)).isEmpty());
    }

    @Test
    public void emptyUpdateKeepsTheIndex() {
        SlotIndex index = new SlotIndex();
        index.update(new TimeSlotGroup(Arrays.asList(slot(10, 9, 0, 10, 10, 0))), false);
        // An empty group leaves the earlier day 10 slot in place, while a non-empty update drops
        // the days it lacks.
        index.update(new TimeSlotGroup(new ArrayList<>()), false);
        assertEquals(Arrays.asList("09:00 - 10:00"), texts(index.getGroups(key(10, 11))));
    }

    @Test
    public void dayPeriodCoversOneHalfDay() {
        DayPeriod morning = key(10, 11);
        // Whole seconds are compared because the end is one second before noon: 12:00 minus 1000
        // ms is 11:59:59.
        assertEquals(at(10, 0, 0) / 1000, morning.getStart().getMillis() / 1000);
        assertEquals((at(10, 12, 0) - 1000) / 1000, morning.getEnd().getMillis() / 1000);
        DayPeriod afternoon = morning.next();
        assertEquals(key(10, 12), afternoon);
        assertEquals(key(10, 23).hashCode(), afternoon.hashCode());
        assertEquals(key(11, 0), afternoon.next());
        assertNotEquals(morning, afternoon);
    }

    @Test
    public void gapIsAStartAfterTheEnd() {
        // Touching and overlapping slots have no gap; a start one minute after the end does.
        assertFalse(slot(10, 9, 0, 10, 10, 0).hasGapTo(slot(10, 10, 0, 10, 11, 0)));
        assertFalse(slot(10, 9, 0, 10, 10, 0).hasGapTo(slot(10, 9, 30, 10, 11, 0)));
        assertTrue(slot(10, 9, 0, 10, 10, 0).hasGapTo(slot(10, 10, 1, 10, 11, 0)));
    }
}
