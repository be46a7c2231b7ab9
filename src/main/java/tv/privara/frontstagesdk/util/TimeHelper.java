/*
 * Builds SimpleDateFormat instances for the screens' date patterns and computes local day
 * boundaries with Calendar. Formatters use the default locale and time zone, except
 * getUtcEpochFormatter, which pins Locale.US and UTC. The boundary methods share getStartOfToday,
 * which zeroes the time fields of the current local time.
 */
package tv.privara.frontstagesdk.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats shown by the screens, named after their patterns. Each call returns a new
 * formatter in the app locale, so callers on any thread may use it.
 */
public class TimeHelper {

    private TimeHelper() {}

    private static DateFormat make(String pattern) {
        // A fresh instance is made on every call because SimpleDateFormat keeps mutable state.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static DateFormat getDateFormatter_HHmm() {
        return make("HH:mm");
    }

    public static DateFormat getDateFormatter_ddMM() {
        return make("dd.MM");
    }

    /** The middleware's dates (news), as "09-06-2015". */
    public static DateFormat getDateFormatter_ddMMyyyy() {
        return make("dd-MM-yyyy");
    }

    /**
     * Day and short month name, e.g. "05 мая".
     */
    public static DateFormat getDateFormatter_ddMMM() {
        return make("dd MMM");
    }

    public static DateFormat getDateFormatter_d__MMMM__yyyy_HH__mm() {
        return make("d MMMM yyyy HH:mm");
    }

    public static String format_d__MMMM__yyyy_HH__mm(long epochMs) {
        return getDateFormatter_d__MMMM__yyyy_HH__mm().format(new Date(epochMs));
    }

    public static DateFormat getUtcEpochFormatter() {
        // Locale.US keeps the digits fixed whatever the app language is, and the UTC zone makes
        // the text independent of the device's zone.
        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Start and end of a program, e.g. "19:00 - 20:00".
     */
    public static String getFmtTimeRange(long startMs, long endMs) {
        // One formatter serves both ends, so both times use the same zone and locale.
        final DateFormat format = getDateFormatter_HHmm();
        return format.format(new Date(startMs)) + " - " + format.format(new Date(endMs));
    }

    private static long getStartOfToday() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Epoch ms of the next local midnight.
     */
    public static long getStartOfTomorrow() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartOfToday());
        // Adding a calendar day rather than 24 hours keeps the result at midnight on days with a
        // daylight-saving shift.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Last ms before today's local midnight.
     */
    public static long getEndOfYesterday() {
        // E.g. if today starts at T ms, this returns T - 1.
        return getStartOfToday() - 1;
    }
}
