/*
 * Chains 6-hour ramp samples through ChartDataIterator, DailyMaxValues and DailyRaise and prints
 * each day-to-day change of the daily maximum. Nothing is asserted, so the test fails only on an
 * exception.
 */
package web.common.java.archive;

import org.junit.Test;

import web.common.java.data.Value;

public class DailyRaiseTest
{

	 @Test
    public void testDailyRaise() throws Exception
    {
        int num_days = 5;
        final ValueIterator raw = new DummyRampDataIterator(num_days, 6*60*60); // 4 samples/day
        final ValueIterator data        = new ChartDataIterator(raw);
        final ValueIterator max_data    = new DailyMaxValues(data);
        final ValueIterator daily_raise_data      = new DailyRaise(max_data);
        Value value;
        while ((value = daily_raise_data.next()) != null)
            System.out.println("****************** In DailyRaiseTest :"+value);
    }

	
}
