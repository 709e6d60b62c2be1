package web.common.java.archive;

import java.util.Calendar;
import java.util.Date;

import web.common.java.data.DoubleValue;
import web.common.java.data.MinMaxDoubleValue;
import web.common.java.data.StringValue;
import web.common.java.data.Value;

/** A fake ramp data iterator for unit tests,
 *  producing samples from some days ago up to now.
 */
public class DummyRampDataIterator implements ValueIterator
{
    /** End time of the generated data */
    private final Date end;
    
    /** Seconds between samples */
    private final int seconds;

    /** Time stamp for current sample */
    private Calendar time;
    
    /** Value of current sample */
    private int number;

    /** Initialize
     *  @param days Queried interval for how many days?
     *  @param seconds Seconds between samples
     */
    public DummyRampDataIterator(final int days, final int seconds)
    {
        this.seconds = seconds;
        time = Calendar.getInstance();
        // end is fixed here; only time advances afterwards.
        end = time.getTime();
        time.add(Calendar.DATE, -days);
        // Values run 9600, 9610, ... in steps of 10. Multiples of 100 become error samples; 9650,
        // 9750, ... become MinMax samples.
        number = 9600;
    }

    @Override
    public Value next() throws Exception
    {
        final Date stamp = time.getTime();
        // A sample stamped exactly at end is still returned.
        if (stamp.getTime() > end.getTime())
            return null;
        final Value value;
        if (number%100 == 0) // Produce some occasional error sample
            value = new StringValue(stamp, "INVALID", "Error");
        // Other multiples of 50 are returned as a MinMax sample
        else if (number%50 == 0)
            value = new MinMaxDoubleValue(stamp, "OK", number-1, number, number+1);
        else
            value = new DoubleValue(stamp, "OK", number);
        number += 10;
        // Note: When reaching 9650, the time stamp is not advanced,
        // so two samples share the same time stamp
        if (number != 9650)
            time.add(Calendar.SECOND, seconds);
        return value;
    }
}
