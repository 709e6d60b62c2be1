package web.common.java.archive;

import java.util.Date;

import web.common.java.data.DoubleValue;
import web.common.java.data.StringValue;
import web.common.java.data.Value;

/** A run is a sequence of samples where later samples are larger or equal to
 *  the previous ones without any reset in between. Calculate the difference
 *  between the current sample and the last sample from the same run seen. */
public class LastRunIncrement implements ValueIterator
{
    /** Values from which result is calculated. */
    private final ValueIterator input;
    
    /** Resets can occur immediately before and after these dates. */
    private final Date [] reset_dates;

    /** Value at the most recent reset, subtracted from the samples. */
    private double base = 0;
    
    /** Previous value saved for use when reseting the base. */
    private Value prev_value = null;
    
    /** Init
     *  @param base_input Value iterator
     *  @param reset_dates Resets can occur immediately before and after these dates.
     */
    public LastRunIncrement(final ValueIterator base_input, final Date[] reset_dates)
    {
        this.input = base_input;
        this.reset_dates = reset_dates;
    }
    
    /* @return Increment of the next input value, or null. */
    @Override
    public Value next() throws Exception
    {
        // Input is read lazily, one sample per call, with no prefetch.
        final Value current = input.next();
        if (current == null)
            return null;
        // prev_value stays unchanged, so the reset check spans from the last numeric sample across
        // the error.
        if (current instanceof StringValue)
            // Convert error/disable/invalid values to a NaN
            return new DoubleValue(current.getTimestamp(), current.getSeverity(), Double.NaN);
        
        else if (current instanceof DoubleValue)
        {
            updateBase(prev_value, current);
            final Value result = new DoubleValue(current.getTimestamp(), current.getSeverity(),current.getDoubleValue() - base);
            prev_value = current;
            return result;
        }
        else
            throw new Exception("Cannot handle " + current.getClass().getName());
    }
    
    /** Check to see if a reset should occur between the previous and current
     *  value and apply it if need be. */
    private void updateBase(final Value previous, final Value current)
    {
        // Base is the first sample from the first run shown (or the first sample)
        if (previous == null) 
        {
            // The first numeric sample becomes the base, so its result is 0.
            base = current.getDoubleValue();
            return;
        }
        
        // Check if reset must occur and apply it.
        final long last = previous.getTimestamp().getTime();
        final long now  = current.getTimestamp().getTime();
        // The first reset date inside the interval wins; at most one reset is applied per sample.
        for (final Date reset : reset_dates)
        {
            final long t = reset.getTime();
            // See if the interval between the current and the last sample read
            // overlap the reset time.
            if (last <= t && t <= now)
            {   
                // Interpolate between two samples to find the
                // interpolated reset point.
                final double y0 = previous.getDoubleValue();
                final double y1 = current.getDoubleValue();
                // Example: 100 at 0 s and 130 at 30 s with a reset at 10 s give base 110, so the
                // result is 20.
                base = y0 + (y1-y0)/(now-last)*(t-last);
                return;
            }
        }
    }

}
