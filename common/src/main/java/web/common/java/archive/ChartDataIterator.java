package web.common.java.archive;

import java.util.Date;

import web.common.java.data.DoubleValue;
import web.common.java.data.MinMaxDoubleValue;
import web.common.java.data.StringValue;
import web.common.java.data.Value;

/** {@link ValueIterator} that re-arranges its incomnig data into
 *  the expected values for a chart.
 *  
 *  <p>The charts will be easier to understand if the Min, Max values
 *  are shown as separate lines, not the sample's mid-value (see
 *  {@link MinMaxDoubleValue}, for example).
 *  <p>Also, the 'last' sample will make sense as the current value if
 *  it include the current time. Unlike an archive iterator that normally
 *  ends with the sample <i>before</i>  the current time and doesn't
 *  state the current time, the chart will make more sense with the
 *  last data point reflecting the current time.
 *  
 */
public class ChartDataIterator implements ValueIterator
{
    private final ValueIterator input;
    private final boolean minimum_first;
    /**
     * value is the next sample to handle, possibly the pending second half of a split MinMax
     * sample. last_result is the last sample returned; it is used to add the final 'current'
     * sample.
     */
    private Value value, last_result;

    /** Initialize
     *  @param base_input Value iterator
     *  @param minimum_first For time intervals that are represented by two
     *                       samples, start with minimum of that pair?
     *                       Otherwise start with maximum.
     *  @throws Exception on error
     */
    public ChartDataIterator(final ValueIterator base_input,
            final boolean minimum_first) throws Exception
    {
        input = base_input;
        this.minimum_first = minimum_first;
        // The first input sample is read here. With empty input, next() returns null at once and
        // adds no 'current' sample.
        value = input.next();
    }

    /** Initialize
     *  
     *  <p>Start with minimum value
     *  
     *  @param base_input Value iterator
     *  @throws Exception on error
     */
    public ChartDataIterator(final ValueIterator base_input) throws Exception
    {
        this(base_input, true);
    }

    @Override
    public Value next() throws Exception
    {
        if (value == null)
        {   // End of data, but did we return the very last sample as 'current'?
            // Only a DoubleValue is repeated. Clearing last_result makes the 'current' sample
            // appear once, so the following call returns null.
            if (last_result != null && last_result instanceof DoubleValue)
            {   // Create the 'current' sample from the last cached one
                // The time stamp is the wall clock at this call, not the end of the queried range.
                final Value result = new DoubleValue(new Date(), last_result.getSeverity(), last_result.getDoubleValue());
                last_result = null;
                return result;
            }
            return null;
        }
        final Value result;
        if (value instanceof StringValue)
        {   // Return string (error) value as is, get following value
            result = value;
            value = input.next();
        }
        else if (value instanceof MinMaxDoubleValue)
        {   // Split MinMax sample into its two samples
            // Both halves keep the MinMax time stamp. The second half is left in value and
            // returned on the next call without reading input.
            if (minimum_first)
            {
                result = new DoubleValue(value.getTimestamp(), value.getSeverity(), ((MinMaxDoubleValue) value).getMinimum());
                value = new DoubleValue(value.getTimestamp(), value.getSeverity(), ((MinMaxDoubleValue) value).getMaximum());
            }
            else
            {
                result = new DoubleValue(value.getTimestamp(), value.getSeverity(), ((MinMaxDoubleValue) value).getMaximum());
                value = new DoubleValue(value.getTimestamp(), value.getSeverity(), ((MinMaxDoubleValue) value).getMinimum());
            }
        }
        else if (value instanceof DoubleValue)
        {   // Return sample as is, get following value
            result = value;
            value = input.next();
        }
        else
            throw new Exception("Cannot handle " + value.getClass().getName());
        // Updated for every returned sample, including strings. A string as the last sample
        // therefore means no final 'current' sample.
        last_result = result;
        return result;
    }
}
