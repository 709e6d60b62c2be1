/*
 * Checks each DurationUtil output form: raw seconds below a minute, HH:MM:SS, and days followed by
 * HH:MM:SS.
 */
package web.common.java.time;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test for DurationUtil */
@SuppressWarnings("nls")
public class DurationUtilTest
{
    @Test
    public void testDuration()
    {
        String text = DurationUtil.format(10.0);
        System.out.println(text);
        Assert.assertEquals("10.0 secs", text);
        // Values under 60 use the double's own text, so 0.4 stays "0.4 secs".
        text = DurationUtil.format(0.4);
        System.out.println(text);
        Assert.assertEquals("0.4 secs", text);
        text = DurationUtil.format(600.0);
        System.out.println(text);
        Assert.assertEquals("00:10:00", text);
        text = DurationUtil.format(7800.0);
        System.out.println(text);
        Assert.assertEquals("02:10:00", text);
        // 1217400 s is 14 days (1209600 s) plus 7800 s, which is 2 h 10 min.
        text = DurationUtil.format(1217400.0);
        System.out.println(text);
        Assert.assertEquals("14 days, 02:10:00", text);
    }
}
