package com.telvivo.base.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss"), and amounts typed by the user.
 */
public class DateUtil {
    public static Date StrToDate(String str, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date StrToDate2(String str) {
        return StrToDate(str, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A server time shown as "MM-dd HH:mm" in this year, "yyyy-MM-dd HH:mm" before it.
     */
    public static String getCustomDate(String str) {
        Date date = StrToDate2(str);
        if (date == null) {
            return str;
        }
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        String pattern = year.equals(new SimpleDateFormat("yyyy", Locale.CHINA).format(date)) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The typed number, or 0 when the text is not a number.
     */
    public static float toFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
