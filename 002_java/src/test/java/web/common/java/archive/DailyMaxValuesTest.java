package web.common.java.archive;

import org.junit.Test;

import web.common.java.data.Value;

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

}
