package web.common.java.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Helper functions for Date.
 */
@SuppressWarnings("nls")
public class DateUtil
{
    /**
     * Shared Calendar; methods that use it are synchronized because Calendar is not thread-safe.
     */
    private static final Calendar cal = Calendar.getInstance();

    /**
     * SimpleDateFormat is not thread-safe, so every method that uses these formats is
     * synchronized.
     */
    static final private SimpleDateFormat date_format  = new SimpleDateFormat("yyyy-MM-dd HH:mm"),
            short_format = new SimpleDateFormat("yyyy-MM-dd"),
            detail_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** @return Format date to yyyy-MM-dd HH:mm with local time zone. */
    synchronized public static String format(final Date date)
    {
        if (date == null)
            return "null";
        return date_format.format(date);
    }

    /** @return Format date to yyyy-MM-dd local time zone. */
    synchronized public static String formatShort(final Date date)
    {
        if (date == null)
            return "null";
        return short_format.format(date);
    }

    /** @return Format date to yyyy-MM-dd HH:mm:ss with local time zone. */
    synchronized public static String formatDetail(final Date date)
    {
        if (date == null)
            return "null";
        return detail_format.format(date);
    }

    /** @return Parse date */
    synchronized public static Date parse(final String date_txt) throws Exception
    {
        // Chooses the format by text length: 16 for "yyyy-MM-dd HH:mm", 19 for seconds, anything
        // else for a date only. Null input throws.
        switch (date_txt.length())
        {
        case 16:
            return date_format.parse(date_txt);
        case 19:
            return detail_format.parse(date_txt);
        }
        return short_format.parse(date_txt);
    }

    /** @return Date hours before given end date. */
    synchronized public static Date getStartDate(final Date end, final int hours)
    {
        cal.setTime(end);
        // Calendar arithmetic follows local time, including daylight-saving shifts.
        cal.add(Calendar.HOUR_OF_DAY, -hours);
        return cal.getTime();
    }

    /** @return Today's start of day, 0 hours, date. */
    public static Date getStartOfToday()
    {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime();
    }

    /**
     * Returns midnight at the start of tomorrow, which is the exclusive end of today.
     */
    public static Date getEndOfToday()
    {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * @param date
     *            Absolute date to which day_offset is applied
     * @param day_offset
     *            Date offset in days
     * @return Midnight on date, moved by day_offset days
     */
    synchronized public static Date getMidnight(final Date date, final int day_offset)
    {
        cal.setTime(date);
        // The day offset is applied before the time fields are zeroed.
        cal.add(Calendar.DAY_OF_MONTH, day_offset);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * @param day_offset
     *            Date offset in days
     * @return Midnight, moved by day_offset days
     */
    public static Date getMidnight(final int day_offset)
    {
        return getMidnight(new Date(), day_offset);
    }

    /**
     * @param date date to which to add N months
     * @param months number of months N to add.
     * 
     * @return Date N months later
     * 
     */
    public static Date addMonth(final Date date, final int months)
    {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }

    public static String formatDaysAgoString(Date date)
    {
        // Counts calendar days between the midnights of both dates, rounded to whole days since a
        // daylight-saving shift makes a day 23 or 25 hours long.
        long days = Math.round((getMidnight(0).getTime() - getMidnight(date, 0).getTime())
                               / (24.0*60*60*1000));
        if (days == 0)
            return "Today";
        else if (days == 1)
            return "Yesterday";
        else if (days == -1)
            return "Tomorrow";
        else if (days > 1)
            return days + " Days Ago";
        else if (days < -1)
            return "In " + days * -1 + " Days";
        return date.toString();
    }
}
