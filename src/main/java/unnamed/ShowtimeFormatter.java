package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Formats session times and dates for display, in the device's locale and 12 or 24 hour setting.
 * Each value is shown at its own wall-clock time, whatever zone the device is in.
 */
public final class ShowtimeFormatter {

    /**
     * The form of an OData datetime literal, e.g. 2016-03-05T19:30:00.
     */
    private static final DateTimeFormatter ODATA_DATE_TIME = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");

    private ShowtimeFormatter() {
    }

    private static String format(Context context, DateTime dateTime, int flags) {
        // The local fields read as a time in the device's zone, so DateUtils shows them unchanged.
        long wallClock = dateTime.toLocalDateTime().toDate().getTime();
        return DateUtils.formatDateTime(context, wallClock, flags);
    }

    /**
     * A value at the very start of its day stands for a date and is shown as one; any other value
     * is a showtime and shows its time only.
     */
    public static String format(Context context, DateTime dateTime) {
        return dateTime.getMillisOfDay() == 0 ? formatDate(context, dateTime) : formatTime(context, dateTime);
    }

    /**
     * For OData queries: the wall-clock date and time, with no zone.
     */
    public static String format(DateTime dateTime) {
        return ODATA_DATE_TIME.print(dateTime);
    }

    public static String formatTime(Context context, DateTime dateTime) {
        return format(context, dateTime, DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Weekday and date, e.g. "Sat, Mar 5"; the year is shown when it is not this year.
     */
    public static String formatDate(Context context, DateTime dateTime) {
        return format(context, dateTime, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * Full date with year, and time.
     */
    public static String formatDateTime(Context context, DateTime dateTime) {
        return format(context, dateTime, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Weekday, date and time of a session, e.g. "Sat, Mar 5, 7:30 PM".
     */
    public static String formatShowtime(Context context, DateTime dateTime) {
        return format(context, dateTime, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * The date of a purchase with its year, e.g. "Mar 5, 2016".
     */
    public static String formatPurchaseDate(Context context, DateTime dateTime) {
        return format(context, dateTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
