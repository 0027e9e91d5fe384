package com.jaltavex.netwa.time.model;

import com.jaltavex.netwa.time.util.TimeUtils;

import java.util.Calendar;

/**
 * Wraps an epoch-millisecond instant and reads its clock fields through TimeUtils in the default
 * time zone. Ordering and equality look only at whole seconds.
 */
public class TimeOfDay implements Comparable {
    protected long millis;
    protected boolean isPm;



    public TimeOfDay(long millis) {
        this.millis = millis;

        // Fixed at construction from the 24-hour value: 12:00 and later count as PM, so 11:59 is
        // AM and 12:00 is PM.
        this.isPm = TimeUtils.getField(millis, Calendar.HOUR_OF_DAY) >= 12;
    }

    public static TimeOfDay of(long millis) {
        return new TimeOfDay(millis);
    }

    public static TimeOfDay of(Calendar cal) {
        return new TimeOfDay(cal.getTimeInMillis());
    }

    /**
     * Returns hour of day in 24-hour notation
     *
     * @return hour of day
     */
    public int getHour() {
        return TimeUtils.getField(millis, Calendar.HOUR_OF_DAY);
    }

    /**
     * Compares this time of day to another time of day.
     * Time comparison does not account for miliseconds.
     *
     * @param another the time of day to compare with
     * @return -1 if this time of day is before the specified one,
     * 0 if this time of day happens at the same time with the specified one,
     * 1 if this time of day is after the specified one.
     */
    public int compareWith(TimeOfDay another) {
        // Compares whole seconds, so instants at 1500 and 1999 millis compare as 0.
        return TimeUtils.compareSeconds(millis, another.millis);
    }
    public int getMinute() {
        return TimeUtils.getField(millis, Calendar.MINUTE);
    }

    public int getSecond() {
        return TimeUtils.getField(millis, Calendar.SECOND);
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a TimeOfDay.
        return compareWith((TimeOfDay) o);
    }

    /**
     * Zero-padded 24-hour "HH:mm:ss"; 9:05:03 gives "09:05:03".
     */
    public String formatTime() {
        int hour = getHour();
        int minute = getMinute();
        int second = getSecond();

        String num = String.valueOf(hour);


        if (hour < 10) {
            num = "0" + num;
        }
        String result = num;

        num = String.valueOf(minute);
        if (minute < 10) {
            num = "0" + num;
        }
        result += ":" + num;



        num = String.valueOf(second);
        if (second < 10) {
            num = "0" + num;
        }
        result += ":" + num;


        return result;
    }

    public long getMillis() {
        return millis;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }

        if (!(o instanceof TimeOfDay)) {
            return false;
        }
        TimeOfDay other = (TimeOfDay) o;
        // Like compareWith, two instants inside the same second are equal.
        return TimeUtils.compareSeconds(millis, other.millis) == 0;
    }

    @Override
    public String toString() {
        int hour = getHour();
        int minute = getMinute();

        String num = String.valueOf(hour);


        if (hour < 10) {
            num = "0" + num;
        }
        String result = num;

        num = String.valueOf(minute);
        if (minute < 10) {
            num = "0" + num;
        }
        result += ":" + num;

        return result;

    }

}
