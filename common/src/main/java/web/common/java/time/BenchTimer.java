package web.common.java.time;

/** Timer for simple benchmarking.
 *
 */
public class BenchTimer
{
    private long start, stop;

    /** Initialize timer, start counter. */
    public BenchTimer()
    {
        // The timer runs from construction, so start() is optional.
        start();
    }

    /** Start timer, reset any previous 'seconds' */
    public void start()
    {
        // Does not reset stop, so seconds() uses the old stop time until stop() is called again.
        start = System.currentTimeMillis();
    }

    /** Stop timer.
     *  @return Seconds
     *  @see #seconds
     */
    public double stop()
    {
        stop = System.currentTimeMillis();
        return seconds();
    }

    /** @return Seconds elapsed between start and stop */
    public double seconds()
    {
        // Before the first stop(), stop is 0, so the result is a large negative number.
        return (stop - start) / 1000.0;
    }

    /** @return Seconds elapsed between start and stop */
    @Override
    public String toString()
    {
        final double seconds = seconds();
        if (seconds < 1.0)
            return (seconds * 1000.0) + " ms";
        return String.format("%.1f s", seconds);
    }
}
