/*
 * Converts between Date and text using a fixed set of SimpleDateFormat patterns, shifts dates by
 * whole seconds, minutes, hours or days, and moves dates to the start or end of their day. Every
 * conversion builds a fresh SimpleDateFormat from a DATE_FORMATS entry, so no formatter is shared
 * between calls. Day bounds are found by formatting the date to day precision and parsing it back
 * with a fixed time of day. Date arithmetic works on epoch milliseconds taken from
 * getMillisInTimeSpan. Most parse failures are logged and come back as null or as the unchanged
 * input instead of being thrown.
 */
package com.telverio.samvidya.app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public enum TIMESPAN {SECONDS, MINUTE, HOUR, DAY}

    /**
     * The factors are multiplied as int; DAY gives 86,400,000, which still fits in an int, so
     * nothing overflows before the value is widened to long.
     */
    public static long getMillisInTimeSpan(DateUtil.TIMESPAN timeSpan) {
        long diff = 0;
        switch (timeSpan) {
            case SECONDS:
                diff = 1000;
                break;
            case MINUTE:
                diff = 1000 * 60;
                break;
            case HOUR:
                diff = 1000 * 60 * 60;
                break;
            case DAY:
                diff = 1000 * 60 * 60 * 24;
                break;
            default:
                break;
        }
        return diff;
    }

    /**
     * Each constant's toString returns its SimpleDateFormat pattern, which getSimpleDateFormat
     * relies on; lowercase hh with a is a 12-hour clock, while HH is a 24-hour clock.
     */
    public enum DATE_FORMATS {
        DDMMYY("ddMMyy"),
        DD_MM_YYYY("dd-MM-yyyy"),
        DD_MMM_YY("dd-MMM-yy"),
        DD_MMM_YYYY("dd-MMM-yyyy"),
        DD_MM_YYYY_HH_MM_A("dd-MM-yyyy hh:mm a"),
        DD_MM_YYYY_HH_MM_SS("dd-MM-yyyy HH:mm:ss"),
        DD_MMM_YY_HH_MM_A("dd MMM yy hh:mm a"),
        MMM_YYYY("MMM yyyy"),
        MMM_DD_YYYY("MMM dd, yyyy"),
        MMM_DD_YYYY_HH_MM_SS_A_Z("MMM dd, yyyy hh:mm:ss a z"),
        HH_MM_A("hh:mm a"),

        DD_MMM("dd MMM"),
        DD_MMM_HH_MM_A("dd MMM hh:mm a"),
        EEE_MMM_DD_HH_MM_SS_Z_YYYY("EEE MMM dd HH:mm:ss z yyyy"),
        DD_MMM_YYYY__EEE("dd MMM yyyy, EEE");


        private String resource;

        DATE_FORMATS(String resource) {
            this.resource = resource;
        }

        @Override
        public String toString() {
            return resource;
        }
    }

    /**
     * @param dateFormat
     * @return SimpleDateFormat for the given format
     */
    public static SimpleDateFormat getSimpleDateFormat(DateUtil.DATE_FORMATS dateFormat) {
        // Builds a new instance on every call, using the default locale and time zone.
        return new SimpleDateFormat(dateFormat.toString());
    }

    /**
     * RETURNS formated string representation
     * of given date in given format
     *
     * @param date
     * @param dateFormat
     * @return string representation
     */
    public static String dateToStr(Date date, DateUtil.DATE_FORMATS dateFormat) {
        String result = null;

        // A null date yields null instead of throwing.
        if (date == null) return result;

        result = (getSimpleDateFormat(dateFormat)).format(date);

        return result;
    }


    /**
     * Returns null after logging when parsing fails; parse(String) reads from the start of the
     * text, so trailing text after a valid date is ignored.
     */
    public static Date strToDate(String str, DateUtil.DATE_FORMATS dateFormat) {
        Date date = null;

        try {
            date = getSimpleDateFormat(dateFormat).parse(str);
        } catch (Exception e) {
            Log.d("STR_TO_DATE", e.getMessage());
        }

        return date;
    }

    public static Date getStartOfDate(Date date) {
        String timeStart = " 00:00:00";
        return formatDate(date, timeStart);
    }

    public static Date getEndOfDate(Date date) {
        String timeEnd = " 23:59:59";
        return formatDate(date, timeEnd);
    }

    /**
     * Formatting to dd-MM-yyyy drops the time, and appending " 23:59:59" or " 00:00:00" makes a
     * string that parses as that day at that local time. A null date becomes the text "null
     * 00:00:00", which fails to parse, so the input (null) is returned. Any other failure also
     * returns the input unchanged.
     */
    private static Date formatDate(Date date, String time) {
        Date formatedDate = date;

        SimpleDateFormat sdf = getSimpleDateFormat(DateUtil.DATE_FORMATS.DD_MM_YYYY_HH_MM_SS);
        try {
            String strDate = dateToStr(date, DateUtil.DATE_FORMATS.DD_MM_YYYY) + time;
            formatedDate = sdf.parse(strDate);

        } catch (Exception e) {
            Log.d("FORMAT_DATE", e.getMessage());
        }

        return formatedDate;
    }

    public static Date addDayInDate(int days, Date date) {
        if (days == 0) return date;
        // getMillisInTimeSpan returns long, so days is widened before multiplying and large counts
        // don't overflow int; negative counts move the date backwards, and zero returns the same
        // instance.
        long daytime = date.getTime() + days * getMillisInTimeSpan((DateUtil.TIMESPAN.DAY));
        return new Date(daytime);

    }

    public static Date addHoursInDate(int hours, Date date) {
        if (hours == 0) return date;
        long daytime = date.getTime() + hours * getMillisInTimeSpan((DateUtil.TIMESPAN.HOUR));
        return new Date(daytime);

    }

    public static Date addMinuteInDate(int minute, Date date) {
        if (minute == 0) return date;
        long daytime = date.getTime() + minute * getMillisInTimeSpan((DateUtil.TIMESPAN.MINUTE));
        return new Date(daytime);

    }

    public static Date addSecondsInDate(int seconds, Date date) {
        if (seconds == 0) return date;
        long daytime = date.getTime() + seconds * getMillisInTimeSpan((DateUtil.TIMESPAN.SECONDS));
        return new Date(daytime);

    }

    /**
     * Round-trips the date through the pattern to drop the fields it lacks; for example, HH_MM_A
     * keeps only the hour, minute and AM/PM, on the epoch day. Returns null on failure, including
     * a null date.
     */
    public static Date getDateAsPerFormat(Date date, DateUtil.DATE_FORMATS dateFormat) {
        SimpleDateFormat simpleDateFormat;
        try {
            simpleDateFormat = getSimpleDateFormat(dateFormat);
            return simpleDateFormat.parse(simpleDateFormat.format(date));
        } catch (Exception e) {
            Log.d("GET_DATE_AS_PER_FORMAT", e.getMessage());
        }

        return null;
    }


    /**
     * Counts whole days, truncated: a gap of 36 hours gives 1. Equal dates throw, just as an end
     * date before the start date does.
     */
    public static int getDateDiff(Date startDate, Date endDate) throws Exception {
        int diff = 0;
        if (endDate.after(startDate)) {
            diff = (int) ((endDate.getTime() - startDate.getTime()) / getMillisInTimeSpan(TIMESPAN.DAY));
        } else {
            throw new Exception("Second date parameter must be After the first date Parameter");
        }
        return diff;
    }


    public static Date removeDaysFromDate(int numDays, Date date) {
        if (numDays == 0) return date;
        // Long literals keep the product in long, mirroring addDayInDate with a negative count.
        long millis = (date.getTime() - (numDays * 1000L * 60L * 60L * 24L));
        return new Date(millis);
    }

    public static void main(String[] args) {
        // Prints the time 30 hours from now.
        Date date = addHoursInDate(30, new Date());
        System.out.println(date);
    }

    public static boolean isPastDate(Date date) {
        Date today = new Date();
        // A null date counts as not past.
        return date != null && date.before(today);
    }

    public static String getDateTime() {
        // Formats the current local time with a pattern that is not part of DATE_FORMATS.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        String strDate = sdf.format(date);
        return strDate;
    }


}
