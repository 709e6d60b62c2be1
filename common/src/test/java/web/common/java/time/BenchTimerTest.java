/*
 * Times a 500 ms sleep and checks the measured seconds.
 */
package web.common.java.time;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test for the BenchTimer class.
 */
@SuppressWarnings("nls")
public class BenchTimerTest
{
    @Test
    public void testBenchTimer() throws Exception
    {
        BenchTimer timer = new BenchTimer();
        Thread.sleep(500);
        timer.stop();
        System.out.println(timer);
        final double secs = timer.seconds();
        // The 0.2 s tolerance accepts anything from 0.3 to 0.7 s, allowing for sleep and clock
        // granularity.
        Assert.assertEquals(0.5, secs, 0.2);
    }
}
