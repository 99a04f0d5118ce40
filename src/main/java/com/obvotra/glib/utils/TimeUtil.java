package com.obvotra.glib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. Server end times (end_at, collage_end_at) are Unix timestamps in seconds;
 * date strings are "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /** Time left from now until the end timestamp (seconds) as "HH:mm:ss"; "00:00:00" once past. */
    public static String formate(long endAt) {
        long left = endAt - System.currentTimeMillis() / 1000;
        if (left <= 0) {
            return "00:00:00";
        }
        return String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60);
    }

    /** True when the time of day "HH:mm" (or "HH:mm:ss") is later than now. */
    public static boolean isOverNow(String time) {
        if (time == null) {
            return false;
        }
        String[] parts = time.trim().split(":");
        try {
            Calendar now = Calendar.getInstance();
            int given = Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60
                    + (parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
            int current = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
            return given > current;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when it does not parse. */
    public static long dateToStamp(String date) {
        try {
            return new SimpleDateFormat(YMDHMS, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    public static String getNowYMDHMSTime() {
        return new SimpleDateFormat(YMDHMS, Locale.getDefault()).format(new Date());
    }

    /**
     * A date string (in pattern, or "yyyy-MM-dd HH:mm:ss" when pattern is empty) for a list row:
     * "刚刚" within a minute, "N分钟前" within an hour, "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm"
     * this year, else "yyyy-MM-dd". A string that does not parse is returned as it is.
     */
    public static String formatDisplayTime(String time, String pattern) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(pattern == null || pattern.isEmpty() ? YMDHMS : pattern, Locale.getDefault()).parse(time);
        } catch (ParseException | RuntimeException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff >= 0 && diff < 60 * 1000) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000) {
            return diff / 60000 + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (sameDay(now, then)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        now.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(now, then)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
