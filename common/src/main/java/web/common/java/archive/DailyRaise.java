package web.common.java.archive;

import web.common.java.data.DoubleValue;
import web.common.java.data.Value;

/**
 * Returns the difference between each input value and the one before. Example: inputs 10, 14, 13
 * give 0, 4, -1.
 */
public class DailyRaise implements ValueIterator
{
    /** Values from which result is calculated. */
    private final ValueIterator input;

    /** Current result from the iterator. */
    private Value value;

    /** Last value returned. */
    private Double last_value;
    
    /** Init
     *  @param base_input Value iterator
     *  @throws Exception on error
     */
    public DailyRaise(final ValueIterator base_input) throws Exception
    {
        input = base_input;
        value = input.next();  	
    }

    /* Return the difference between the current and the previous input value.
     * The first value results in a 0 increase.
     * @return Difference value, or null.
     */
    @Override
    public Value next() throws Exception
    {
        if (value == null)
            return null;
        
        // A null last_value marks the first sample.
        if(last_value == null){
        	// This is the first value; daily raise will be zero
        	last_value = value.getDoubleValue();
        	final DoubleValue result = new DoubleValue(value.getTimestamp(), value.getSeverity(), 0);
            value = input.next();
            return result;
        }else{
        	final DoubleValue result = new DoubleValue(value.getTimestamp(), value.getSeverity(), value.getDoubleValue()-last_value);
        	last_value = value.getDoubleValue();
            value = input.next();
            return result;
        }
    	
    }
}
