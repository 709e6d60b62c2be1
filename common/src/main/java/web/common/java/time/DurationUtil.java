package web.common.java.time;

/** Formatting for durations of time
 *  between two instances.
 *  
 *  Duration formats:
 *  ... seconds (if under 1 minute)
 *  ... HH:MM:SS (if less than a day)
 *  ... N days, HH:MM:SS (N days and some hours)
 */
public class DurationUtil
{
    /** @param duration_secs Duration in seconds
     *  @return Duration in format described at top.
     */
    public static String format(double duration_secs)
    {
        final long secs_per_day = 24 * 60 * 60,
                   secs_per_hour = 60 * 60,
                   secs_per_minute = 60;
        // Short and negative durations keep the raw double, so 10 gives "10.0 secs".
        if (duration_secs < 60)
            return duration_secs + " secs";
        // Split into days, HH, MM, SS
        long seconds = (long) duration_secs;
        // 1217400 s splits into 14 days (1209600 s), with 7800 s left over.
        final long days = seconds / secs_per_day;
        seconds -= days * secs_per_day;
        // The remainder is below one day, so hours stay within 0..23.
        final long hours = seconds / secs_per_hour;
        seconds -= hours * secs_per_hour;
        final long minutes = seconds / secs_per_minute;
        seconds -= minutes * secs_per_minute;
        // Format HH:MM:SS
        final String hh_mm_ss = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        // If there are days, show them, then time
        if (days > 0)
            return days + " days, " + hh_mm_ss;
        return hh_mm_ss;
    }
}
