/*
 * Runs three days of hourly ramp samples through LastRunIncrement, with resets one and two days
 * before now. It counts each output that drops below the one before it and expects exactly two
 * drops, one for each reset.
 */
package web.common.java.archive;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import web.common.java.data.Value;
import web.common.java.time.DateUtil;

public class LastRunIncrementTest
{
    @Test
    public void testLastRunIncrement() throws Exception
    {
        final Date now = new Date();
        final ValueIterator raw = new DummyRampDataIterator(3, 60*60);
        final ValueIterator print_raw = new Print(raw, "raw");
        
        // 86400000 ms and 172800000 ms before now, both inside the ramp, which starts three days
        // back.
        final Date[] reset_dates = new Date[] { new Date(now.getTime()-24*60*60*1000), new Date(now.getTime()-2*24*60*60*1000)};

        System.out.println("Reset dates");
        for(Date reset : reset_dates)
        	System.out.println(DateUtil.format(reset));
        
        final ValueIterator data = new LastRunIncrement(print_raw, reset_dates);

        Value value;
        // Starting at 0 is safe: the first numeric output is 0, because LastRunIncrement takes the
        // first numeric sample as its base.
        double last = 0;
        int resets = 0;
        while ((value = data.next()) != null)
        {
        	double number = value.getDoubleValue();
        	if (number < last){

        		System.out.println("                                              "
                        + value+" <-- Baseline was reset!");
        		resets++;
        	}
        	else
        		System.out.println("                                              "
                        + value);
        	last = number;
        }
        Assert.assertEquals(2, resets);
    }
}
