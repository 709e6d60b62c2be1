package web.common.java.archive;

import web.common.java.data.Value;

/** Synchronized iterator for two parallel threads.
 *  <p>
 *  Splits one base iterator into two: the tee itself and
 *  a secondary iterator. Each is meant to be read from its own thread.
 *  The base iterator's <code>next()</code> is only called after
 *  both have received the current value.
 *  <p>
 *  A call to <code>next()</code> blocks until the other thread
 *  has also requested the current value.
 */
public class TeeIterator implements ValueIterator
{
    /** Main iterator of the tee */
    private final ValueIterator base;

    /** Current value read from the main iterator */
    private Value value;
    /** Has the value been read by the main thread? */
    private boolean read_via_main;
    /** Has the main value been read by the single secondary thread? */
    private boolean read_via_secondary;

    private class SecondaryValueIterator implements ValueIterator
    {
        @Override
        public Value next() throws Exception
        {
            synchronized (base)
            {   // Give our value to other thread
               final Value result = value;
               // Then notify the main thread, so that it may call
               // base.next() and eventually update 'value'
               read_via_secondary = true;
               base.notifyAll();
               // Wait for main thread to read the value..
               while (!read_via_main)
                  base.wait();
               // Since secondary is done with it, update to next value
               checkForNextBaseValue();
               // Hopefully, we're not taking too long here, meaning
               // that the main thread will wake up & return value quickly
               return result;
            }
        }
    }
    
    /** Initialize
     *  @param base Main iterator
     */
    public TeeIterator(final ValueIterator base) throws Exception
    {
        this.base = base;
        // Read first value
        synchronized (base)
        {
            value = base.next();
            read_via_main = false;
            read_via_secondary = false;
        }
    }
    
    /** {@inheritDoc}
     * 
     *  Get next value from base, wait for secondary thread.
     */
    @Override
    public Value next() throws Exception
    {
       synchronized (base)
       {   // Give our value to the other thread
          final Value result = value;
          // Then notify the single other thread, so that it may
          // return value quickly
          read_via_main = true;
          base.notifyAll();
          // Wait for other thread to read...
          while (! read_via_secondary)
              base.wait();
          // Since both secondary and main are done with it, update to next value
          checkForNextBaseValue();
          // Hopefully, we're not taking too long here, meaning
          // that the secondary thread will wake up & return value quickly
          return result;
       }
    }

    /** Check if both main and secondary have read the current value,
     *  if so read a new one from base.
     *  @throws Exception on error reading from base
     */
    private void checkForNextBaseValue() throws Exception
    {
        if (value == null)
            return;
        if (read_via_main  &&  read_via_secondary)
        {
            value = base.next();
            read_via_main = false;
            read_via_secondary = false;
        }
    }

    /** @return ValueIterator for secondary thread */
    public ValueIterator getSecondary()
    {
        return new SecondaryValueIterator();
    }
}
