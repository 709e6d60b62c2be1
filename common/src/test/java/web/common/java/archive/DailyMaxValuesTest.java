/*
 * Exercises DailyMaxValues by building it over an input and calling next() until it returns null.
 * One test feeds generated ramp data and only prints the results. The other feeds a fixed list
 * that mixes error strings with numbers, and checks that days without any DoubleValue are skipped
 * and that each maximum is stamped with a day's start.
 */
package web.common.java.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.junit.Test;

import web.common.java.data.DoubleValue;
import web.common.java.data.StringValue;
import web.common.java.data.Value;
import web.common.java.time.DateUtil;

/** JUnit demo of the {@link DailyMaxValues} */
public class DailyMaxValuesTest
{

    @Test
    public void testDailyMaxValues() throws Exception
    {
        int num_days = 5;
        // Five days of samples every six hours. The result is only printed; nothing is asserted.
        final ValueIterator raw = new DummyRampDataIterator(num_days, 6*60*60); // 4 samples/day
        final ValueIterator data = new DailyMaxValues(raw);
        Value value;
        while ((value = data.next()) != null)
            System.out.println("****************** In DailyMaxValuesTest :"+value);
    }

    /** Days with only error samples give no maximum, the days after them still do */
    @Test
    public void testDaysWithoutNumbers() throws Exception
    {
        final Date[] noon = new Date[4];
        for (int i=0; i<noon.length; ++i)
            noon[i] = DateUtil.getStartDate(DateUtil.getMidnight(i-4), -12);
        // The first sample is a StringValue, so the constructor's first day has no number and
        // getMaximumValue moves on to the next sample's day instead of returning null.
        final Iterator<Value> samples = Arrays.<Value>asList(
                new StringValue(noon[0], "INVALID", "Error"),
                new DoubleValue(noon[1], "OK", 1.0),
                new StringValue(noon[2], "INVALID", "Error"),
                new DoubleValue(noon[3], "OK", 3.0)).iterator();
        // The lambda returns null once the list is used up, which DailyMaxValues takes as the end
        // of input.
        final ValueIterator data = new DailyMaxValues(() -> samples.hasNext() ? samples.next() : null);
        final Value first = data.next();
        assertEquals(DateUtil.getMidnight(-3), first.getTimestamp());
        assertEquals(1.0, ((DoubleValue) first).getDoubleValue(), 0.0);
        final Value second = data.next();
        // The error-only day between the two numbers gives no result, so the second maximum
        // belongs to the last sample's day.
        assertEquals(DateUtil.getMidnight(-1), second.getTimestamp());
        assertEquals(3.0, ((DoubleValue) second).getDoubleValue(), 0.0);
        // After the last day the prefetched input is null, so next_result was set to null.
        assertNull(data.next());
    }

}
