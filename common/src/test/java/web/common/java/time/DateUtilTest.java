/*
 * Checks DateUtil formatting, midnight shifting and day counting in the local time zone.
 */
package web.common.java.time;

import java.util.Calendar;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test for web.common.java.time.DateUtil */
@SuppressWarnings("nls")
public class DateUtilTest
{
    @Test
    public void testMidnight()
    {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes minutes, seconds and milliseconds, so the time set below is exactly
        // 13:00:00.
        cal.clear();
        cal.set(Calendar.YEAR, 2011);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 20);
        cal.set(Calendar.HOUR_OF_DAY, 13);
        String text = DateUtil.formatDetail(cal.getTime());
        System.out.println(text);
        Assert.assertEquals("2011-01-20 13:00:00", text);
        // Two days back from Jan 20 13:00 lands on Jan 18, and then the time is reset to 00:00:00.
        Date date = DateUtil.getMidnight(cal.getTime(), -2);
        text = DateUtil.formatDetail(date);
        System.out.println(text);
        Assert.assertEquals("2011-01-18 00:00:00", text);
    }

    /**
     * Both dates come from getMidnight, so their difference is whole days, give or take a
     * daylight-saving hour.
     */
    @Test
    public void testDaysAgo()
    {
        // Over four years, so the span holds at least one leap day
        Assert.assertEquals("1500 Days Ago", DateUtil.formatDaysAgoString(DateUtil.getMidnight(-1500)));
    }

}
