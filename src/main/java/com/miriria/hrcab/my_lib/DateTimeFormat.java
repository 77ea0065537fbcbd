package com.miriria.hrcab.my_lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the server ("yyyy-MM-dd HH:mm:ss") and of the screens.
 */
public class DateTimeFormat {
    public static final SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat serverDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat shownDateTimeFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat shownTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

    private static final String PICKED_DATE = "dd MMM yyyy", SERVER_DATE = "yyyy-MM-dd";

    private static String convert(String value, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(value));
        } catch (ParseException | NullPointerException e) {
            // text that is no date (such as "null" for a ride not started) is shown as it is
            return value;
        }
    }

    /**
     * A server date-time, as the screens show it.
     */
    public static String getDate(String dateTime) {
        return convert(dateTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, hh:mm a");
    }

    /**
     * A date picked on screen ("dd MMM yyyy") as the server's date.
     */
    public static String getServerDate(String date) {
        return convert(date, PICKED_DATE, SERVER_DATE);
    }

    /**
     * A date picked on screen ("dd MMM yyyy") as the server's date, ending in the space that
     * comes before a time ("HH:mm:ss") added to it.
     */
    public static String getServerDateBeforeTime(String date) {
        return convert(date, PICKED_DATE, SERVER_DATE + " ");
    }

    /**
     * A server date ("yyyy-MM-dd"), as the screens show it.
     */
    public static String getShownDate(String date) {
        return convert(date, SERVER_DATE, PICKED_DATE);
    }
}
