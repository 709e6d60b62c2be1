package web.common.java.archive;

import org.junit.Assert;
import org.junit.Test;

import web.common.java.data.Value;

/** Try our single 'tee' from two different threads
 *  to verify that they handle their T-version of the
 *  same data identically.
 */
public class TeeIteratorTest
{
    private int count_a = 0;
    private int count_b = 0;
    
    @Test
    public void testTeeIterator() throws Exception
    {
        final ValueIterator base = new DummyRampDataIterator(2, 60);
        final TeeIterator tee = new TeeIterator(base);
        final ValueIterator secondary = tee.getSecondary();

        final Thread thread_a = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                count_a = dump(tee);
            }
        }, "Thread A");
        final Thread thread_b = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                count_b = dump(secondary);
            }
        }, "Thread B");
        
        // Thread A starts first, then B
        thread_a.start();
        // First A should block until we start B
        Thread.sleep(2000);
        // A shall be stuck waiting for B, B hasn't started
        Assert.assertEquals(0, count_a);
        Assert.assertEquals(0, count_b);
        thread_b.start();
        // Wait until threads are done
        thread_a.join();
        thread_b.join();
        // Check results
        Assert.assertTrue(count_a > 0);
        Assert.assertEquals(count_a, count_b);
    }

    /** @param values Where to dump values from
     *  @return Number of values read from iterator
     */
    protected int dump(final ValueIterator values)
    {
        int count = 0;
        Value value;
        final String name = Thread.currentThread().getName();
        try
        {
            while ((value = values.next()) != null)
            {
                System.out.println(name + " - " + value);
                ++count;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return count;
    }
}
