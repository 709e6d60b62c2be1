/*
 * Checks that TimeSubrange drops hourly ramp values older than two days before now, asserting that
 * each returned time stamp is at or after that start.
 */
package web.common.java.archive;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import web.common.java.data.Value;

public class TimeSubrangeTest
{
    @Test
    public void testTimeSubrange() throws Exception
    {
        final ValueIterator raw = new DummyRampDataIterator(5, 3600);
        // restrict values to last 2 days
        final Date now = new Date();
        int days = 2;
        // 2*24*60*60*1000 gives 172,800,000 ms; the L suffix makes the product a long.
        final Date chartstart = new Date(now.getTime() - days*24*60*60*1000L);
        final ValueIterator data = new TimeSubrange(raw, chartstart);
        
        Value value;
        System.out.println("In TimeSubrangeTest:   ");
        while ((value = data.next()) != null)
        {
            System.out.println(value);
            Assert.assertTrue("Received older data", !value.getTimestamp().before(chartstart));
        }
    }
}
