package web.common.java.archive;

import java.util.Date;

import web.common.java.data.Value;

/** Filter for limiting values to a requested time range.
 *  <p>
 *  Wraps another value iterator and skips values
 *  older than the requested start time.
 */
public class TimeSubrange implements ValueIterator
{
    private ValueIterator input;
    private Date start;
    private Value value;

    /** @param base_input Original iterator
     *  @param starttime First time stamp of interest
     */
    public TimeSubrange(final ValueIterator base_input, final Date starttime) throws Exception
    {
        input = base_input;
        start = starttime;
        // Skip values with older time stamps.
        // Prime with the first value, which could still be null.
        value = input.next();
        while (value != null  &&  value.getTimestamp().before(start))
            value = input.next();
    }

    /** Get next value
     *  @return Next value or <code>null</code> if there is no more
     */
    @Override
    public Value next() throws Exception
    {
        final Value result = value;
        if (result != null)
            value = input.next();
        return result;
    }
}
