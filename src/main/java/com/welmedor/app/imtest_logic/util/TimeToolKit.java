/*
 * Compares the time with the current local calendar and picks a label: yesterday is checked first,
 * then other years, then the day-of-year difference within this year.
 */
package com.welmedor.app.imtest_logic.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Chat times as people read them: today's clock time, 昨天, the weekday this week, else the date. */
public class TimeToolKit {

    public static String getDateHuman(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Date date = new Date(millis);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // Yesterday is tested before the year check, so on 1 January a time from 31 December still
        // reads 昨天 rather than a full date.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + clock;
        }
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date);
        }
        // Within the same year the day-of-year difference decides. A future time gives a negative
        // value and falls through to MM/dd HH:mm.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return clock;
        } else if (days == 1) {
            return "昨天 " + clock;
        } else if (days > 1 && days < 7 && then.get(Calendar.DAY_OF_WEEK) < now.get(Calendar.DAY_OF_WEEK)) {
            return new SimpleDateFormat("EEEE HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("MM/dd HH:mm", Locale.CHINA).format(date);
    }
}
