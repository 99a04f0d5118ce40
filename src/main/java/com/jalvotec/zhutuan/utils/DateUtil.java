package com.jalvotec.zhutuan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** A date string in format to a Unix timestamp in seconds, as text; "" when it does not parse. */
    public static String date2TimeStamp(String date, String format) {
        try {
            return String.valueOf(new SimpleDateFormat(format, Locale.getDefault()).parse(date).getTime() / 1000);
        } catch (ParseException | RuntimeException e) {
            return "";
        }
    }

    /** A Unix timestamp in seconds (text) to a date string in format; "" when it is not a number. */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty()) {
            return "";
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (RuntimeException e) {
            return "";
        }
    }
}
