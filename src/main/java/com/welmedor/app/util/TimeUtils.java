package com.welmedor.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns second counts into the texts the screens show.
 */
public class TimeUtils {
    /** A countdown as "mm分ss秒", with hours in front once there are any. */
    public static String getTimeBySeconds(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        String ms = String.format(Locale.CHINA, "%02d分%02d秒", m, s);
        return h > 0 ? h + "小时" + ms : ms;
    }

    /** Seconds as a time of day, "HH:mm:ss". */
    public static String getTimeBySeconds2(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Milliseconds of a "HH:mm:ss" time, read in the device's zone; 0 when the text does not parse. */
    public static long getDateByString(String time) {
        try {
            return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
