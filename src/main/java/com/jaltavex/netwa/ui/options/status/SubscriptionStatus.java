/*
 * Turns a subscription end time, given in UNIX seconds, into a short date string and a resolved
 * color. Both are fixed at construction and only read afterwards.
 */
package com.jaltavex.netwa.ui.options.status;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.app.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SubscriptionStatus {
    private String dateText;
    private int colorRes;
    private boolean expired;

    /**
     * Day, month and two-digit year separated by dots, formatted with the English locale.
     */
    private static String dateFormat = "dd.MM.yy";

    public SubscriptionStatus(long timestamp) {
        // Zero means no subscription: the text is the "absent" string, the color is the expired
        // color, and expired is set; isExpired returns true only in this case.
        if (timestamp == 0) {
            dateText = App.getInstance().getString(R.string.absent);
            colorRes = App.resolveColor(R.color.subscription_status_expired);
            expired = true;
        } else {
            Date date = new Date();
            // Seconds become milliseconds, e.g. 1700000000 becomes 1700000000000.
            date.setTime(timestamp * 1000); // Convert UNIX timestamp to ms
            dateText = new SimpleDateFormat(dateFormat, Locale.ENGLISH)
                    .format(date);
            Calendar curDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(date);
            // Calendar.compareTo compares instants, so the ok color applies while now is at or
            // before the end time. An end time one second ahead gives ok; one second past gives
            // the expired color.
            colorRes = curDate.compareTo(endDate) <= 0 ?
                    App.resolveColor(R.color.subscription_status_ok)
                    : App.resolveColor(R.color.subscription_status_expired);
        }
    }

    public int getColor() {
        return colorRes;
    }

    public String getDateText() {
        return dateText;
    }

    public boolean isExpired() {
        return expired;
    }
}
