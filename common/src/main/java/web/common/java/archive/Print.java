package web.common.java.archive;

import web.common.java.data.Value;

/** {@link ValueIterator} that prints samples and passes them along. */
public class Print implements ValueIterator
{
    /** Value iterator */
    private final ValueIterator input;
    private final String comment;

    /** Init
     *  
     *  @param base_input Input iterator
     *  @param comment Text printed before each sample
     *  @throws Exception on error
     */
    public Print(final ValueIterator base_input, final String comment) throws Exception
    {
        this.input = base_input;
        this.comment = comment;
    }
    
    @Override
    public Value next() throws Exception
    {
        // The end-of-data null is passed on and printed too, as "null".
        final Value result = input.next();
        System.out.println(comment + " - " + result);
        return result;
    }
}
