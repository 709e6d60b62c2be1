package web.common.java.archive;

import java.util.Calendar;
import java.util.Date;

import web.common.java.data.DoubleValue;
import web.common.java.data.Value;

/** Scan input data to return the daily maximum values */
public class DailyMaxValues implements ValueIterator
{
    /** Values from which result is calculated. */
    private ValueIterator input;

    /** Current sample from the input. */
    private Value value;

    /** The next value to be returned. */
    private Value next_result;

    /** Start of the day that follows the day currently scanned.
     *  Input values before this date belong to the current day. */
    private Date start_of_next_day;

    /** Init
     *  @param base_input Value iterator
     *  @throws Exception on error
     */
    public DailyMaxValues(final ValueIterator base_input) throws Exception
    {
        // Save and start prefetching input samples
        input = base_input;
        // The first sample is prefetched; with none, next() returns null at once.
        value = input.next();
        
        // If input returns no values, stop right away
        if (value == null) 
        {
            next_result = null;
            return;
        }
        
        // Otherwise, find the first maximum value and get ready to output it.
        start_of_next_day = getStartOfNextDay(value.getTimestamp());
        next_result = getMaximumValue();
    }

    @Override
    public Value next() throws Exception
    {
        // If next_result is null, then the previous next_result was the last one.
        if (next_result == null) return null;
        
        // Otherwise, the next value to be returned will be next_result.
        final Value result = next_result;
        
        // If input still has Values after the current day is over, compute the 
        // maximum value for the next day.
        if (value != null) 
        {
            // The next day is taken from the first sample after the current day, so days without
            // samples produce no result.
            start_of_next_day = getStartOfNextDay(value.getTimestamp());
            // Days without a DoubleValue sample are skipped, so null here means the end of data.
            next_result = getMaximumValue();
        }
        
        // Otherwise, next_result ought to be the last maximum Value returned
        // by this iterator.
        else 
            next_result = null;
            
        return result;
    }
    
    /** @return Midnight one day before the given midnight */
    private Date getStartofDay(Date date)
    {
        // Only called with start_of_next_day, which is always a midnight. The returned midnight
        // starts the day just scanned.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.HOUR_OF_DAY)!=0)
            throw new Error("Input is not midnight");
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }

    /** @return Start of next day */
    private Date getStartOfNextDay(Date date)
    {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Example: a sample at 14:30 gives 00:00 of the following day.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /* @return Maximum value of the current day, or null.
     */
    private Value getMaximumValue() throws Exception 
    {
        // Scan values until we read past the start of the next day (i.e. the
        // end of the current day), and store the maximum value seen.
        // If we ran out of samples and none were in the current day,
        // then this method's return value will be null.
        double max = - Double.MAX_VALUE;
        boolean anything = false;
        while (value != null && value.getTimestamp().before(start_of_next_day))
        {
            if (value instanceof DoubleValue)
            {
                max = Math.max(max, value.getDoubleValue());
                anything = true;
            }
            value=input.next();
            // A day without DoubleValue samples has no maximum: go on with the next sample's day
            if (!anything && value != null && !value.getTimestamp().before(start_of_next_day))
                start_of_next_day = getStartOfNextDay(value.getTimestamp());
        }

        // Return the maximum, time-stamped with the start of the current day.
        // 'value' now holds the first sample of a following day.
        if (anything) return new DoubleValue(getStartofDay(start_of_next_day), "OK", max);
        return null;
    }
}
