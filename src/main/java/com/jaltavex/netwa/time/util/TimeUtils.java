/*
 * Static calendar helpers on epoch milliseconds in the default time zone. Every field method first
 * loads the time into one shared Calendar, then reads or changes it. No result depends on an
 * earlier call, but all callers share that one instance.
 */
package com.jaltavex.netwa.time.util;

import java.util.Calendar;

public class TimeUtils {

    private static Calendar calendar = Calendar.getInstance();

    public static int getField(long time, int field) {
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }

    public static int compareSeconds(long first, long second) {
        // Integer division drops the milliseconds: 1000 and 1999 both give second 1 and compare
        // equal.
        long firstSec = first / 1000;
        long secondSec = second / 1000;

        if (firstSec == secondSec) {
            return 0;
        }
        return firstSec < secondSec ? -1 : 1;
    }

    public static long addTwelveHours(long time) {
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.HOUR_OF_DAY, 12);
        return calendar.getTimeInMillis();
    }

    public static long addAmount(long time, int field, int amount) {
        calendar.setTimeInMillis(time);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    public static long startOfHalfDay(long time, boolean isPm) {
        calendar.setTimeInMillis(time);
        if (isPm) {
            calendar.set(Calendar.HOUR_OF_DAY, 12);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
        }
        // Milliseconds are not reset, so the result keeps the input's millisecond part; the same
        // holds for endOfHalfDay.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static long endOfHalfDay(long time, boolean isPm) {
        calendar.setTimeInMillis(time);

        if (isPm) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 11);
        }
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }
}
