package web.common.java.archive;

import java.util.Calendar;
import java.util.Date;

import web.common.java.data.DoubleValue;
import web.common.java.data.StringValue;
import web.common.java.data.Value;
import web.common.java.numbers.LinearInterpolation;

/**
 * This class assumes that the input samples provide 
 * a daily increment value that resets at exactly midnight.
 * 
 * The first sample is used as the initial base, so its result is 0.
 */
public class DailyIncrementMidnight implements ValueIterator
{
    /** Value iterator */
    private final ValueIterator input;

    /** Helper for locating midnight */
    private final Calendar cal = Calendar.getInstance();

    /** Value subtracted from the input samples */
    private double base = 0;
    /**
     * null marks the first sample. After a midnight crossing this holds the synthetic midnight
     * sample. Its time stamp is not before midnight, so the same input sample does not trigger a
     * second crossing.
     */
    private Value previous_value = null;
    private Value input_value;

    /** Init
     *  
     *  <p>Value iterator will be called right away
     *  to fetch the first sample.
     *  
     *  @param base Input iterator
     *  @throws Exception on error
     */
    public DailyIncrementMidnight(final ValueIterator base) throws Exception
    {
        input = base;
        // The first sample is prefetched; with empty input, next() returns null.
        input_value = input.next();
    }
    
    @Override
    public Value next() throws Exception
    {
        if (input_value == null)
            return null;
        
        if (input_value instanceof StringValue)
        {   // Convert error/disable/invalid values to a NaN
            // previous_value and base stay unchanged, so the next numeric sample is compared with
            // the last numeric one.
            final DoubleValue result =  new DoubleValue(input_value.getTimestamp(), input_value.getSeverity(), Double.NaN);
            input_value = input.next();
            return result;
        }
        else if (input_value instanceof DoubleValue)
        {

            if(previous_value == null){
            	// this is the first sample ..so take it as a base for subtracting
            	base = input_value.getDoubleValue();
            }else{
            	// Midnight of the current sample's day, in the default time zone.
            	cal.setTime(input_value.getTimestamp());
            	cal.set(Calendar.HOUR_OF_DAY,0);
            	cal.set(Calendar.MINUTE,0);
            	cal.set(Calendar.SECOND,0);
            	cal.set(Calendar.MILLISECOND,0);
            	final Date midnight = cal.getTime();
            	
            	// The input sample is not consumed here; the next call handles it against the new
            	// base. Example: 100 at 23:00 and 120 at 01:00 give base 110, so the result is 0
            	// at midnight, then 10 at 01:00.
            	if(previous_value.getTimestamp().before(midnight)){
            		// passed midnight; Interpolate next sample acurately between last two
            		base = LinearInterpolation.interpolate(
            			previous_value.getTimestamp().getTime(),
            			previous_value.getDoubleValue(),
            			input_value.getTimestamp().getTime(),
            			input_value.getDoubleValue(),
            			midnight.getTime()
            		);
            		
            		final DoubleValue result =  new DoubleValue(midnight, input_value.getSeverity(), 0);
            		previous_value = result;
            		return result;
            	}
            }
            final DoubleValue result =  new DoubleValue(input_value.getTimestamp(), input_value.getSeverity(), input_value.getDoubleValue()-base);
            previous_value = input_value;
            input_value = input.next();
            return result;
            
        }
        else
            throw new Exception("Cannot handle " + input_value.getClass().getName());
    }

    
}
