/*
 * Feeds three days of hourly ramp samples through ChartDataIterator and checks two things: no
 * MinMaxDoubleValue gets through unsplit, and the last value is stamped with the current time.
 */
package web.common.java.archive;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import web.common.java.data.MinMaxDoubleValue;
import web.common.java.data.Value;

/** JUnit test of the  {@link ChartDataIterator}
 */
public class ChartDataIteratorTest
{    
    @Test
    public void demoChartDataIterator() throws Exception
    {
        final ValueIterator raw = new DummyRampDataIterator(3, 3600);
        final ChartDataIterator chart = new ChartDataIterator(raw);
        Value value, last = null;
        while ((value = chart.next()) != null)
        {
            System.out.println(value);
            if (value instanceof MinMaxDoubleValue)
                Assert.fail("MinMaxDoubleValue should have been filtered");
            last = value;
        }
        Assert.assertNotNull(last);
        // 'last' should be a sample representing the *current* time (ignoring internal clock ticks)
        final long diff = Math.abs(last.getTimestamp().getTime() - new Date().getTime());
        Assert.assertTrue(diff < 100);
    }
}
