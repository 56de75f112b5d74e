package com.eldara.utilities_old.rating_utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for the rating prompt. Dates are stored as text in the caller's format, in local
 * time.
 */
public class RatingsDateTimeHelper {

    /**
     * Parses date with format; returns null when it does not match (e.g. the "DEFAULT" marker).
     */
    public static Date getFormattedDate(String format, String date) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getFormattedTime(String format, Date date) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * endDate minus startDate (parsed with format) in the given TimeUnit name, e.g. "DAYS";
     * negative when endDate is earlier. A null endDate (a time never stored) counts as earlier: -1.
     */
    public static long printDifference(String format, String startDate, Date endDate, String unit) throws ParseException {
        if (endDate == null) return -1;
        long millis = endDate.getTime() - new SimpleDateFormat(format, Locale.US).parse(startDate).getTime();
        return TimeUnit.valueOf(unit).convert(millis, TimeUnit.MILLISECONDS);
    }
}
