package web.common.java.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Cache of local directory for downloaded files
 * 
 */
public class Cache
{
    /** Singleton */
    private static String directory = null;
    /**
     * Stays null until initialize() succeeds and becomes null again after shutdown(), so
     * getInstance() can return null.
     */
    private static Cache instance = null;

    /**
     * Initialize the cache with the given 'root' directory
     * 
     */
    public static Cache initialize(final String directory) throws Exception
    {
        synchronized (Cache.class)
        {
            // A second initialize() throws until shutdown() has cleared the instance.
            if (instance != null)
                throw new Exception("Cache already created");
            // The constructor calls setDirectory(), which locks Cache.class again. That is fine
            // because Java monitors are reentrant. If the constructor throws, instance stays null.
            instance = new Cache(directory);
            return instance;
        }
    }

    /**
     * Instance of Cache for 'root' directory
     * 
     */
    public static Cache getInstance()
    {
        synchronized (Cache.class)
        {
            return instance;
        }
    }

    /**
     * @return Cache directory
     */
    public static String getDirectory()
    {
        synchronized (Cache.class)
        {
            return directory;
        }
    }

    /**
     * Set the cache 'root' directory
     * 
     * @param directory
     *                Cache 'root' directory
     */
    static void setDirectory(final String directory) throws Exception
    {
        synchronized (Cache.class)
        {
            // The directory is stored before creation is tried, so it remains set even when the
            // exception below is thrown.
            Cache.directory = directory;
            // Create cache directory if needed
            final File dir = new File(directory);
            try
            {
                if (! dir.isDirectory()  &&  ! dir.mkdirs())
                    throw new Exception(directory);
            }
            catch (Throwable ex)
            {
                throw new Exception("Cannot create cache directory", ex);
            }
        }
    }

    /**
     * Shut down the cache
     */
    public static void shutdown()
    {
        synchronized (Cache.class)
        {
            if (instance == null)
                return;
            System.out.println("Stopping Download Cache");
            // Cancelling the shared timer stops every scheduled entry at once.
            instance.download_timer.cancel();
            instance = null;
        }
    }

    // Normal (not static) part of the class:

    /** Cache entries */
    private final List<CacheEntry> entries = new ArrayList<CacheEntry>();

    /** Timer that triggers downloads */
    final private Timer download_timer = new Timer("CacheTimer");

    /**
     * Constructor for cache ...
     */
    private Cache(final String directory) throws Exception
    {
        System.out.println("Starting Download Cache for " + directory);
        setDirectory(directory);
    }

    /**
     * Add cache entry
     * 
     */
    public void add(final CacheEntry entry)
    {
        entries.add(entry);
    }

    /**
     * Start cache for all it's entries
     * 
     */
    public void start()
    {
        // Each entry's first download runs 20 seconds after start(). After that it runs every
        // download period.
        long initial_period = 20 * 1000L;

        // Schedule download execution
        final Iterator<CacheEntry> iter = entries.iterator();
        while (iter.hasNext())
        {
            final CacheEntry entry = iter.next();
            // Seconds to milliseconds, e.g. 60 -> 60000. A period of zero or less makes schedule()
            // throw IllegalArgumentException.
            final long period = entry.getDownloadPeriod() * 1000;

            // schedule() measures each run from the actual start of the previous one. All entries
            // share one timer thread, so a slow download delays the others.
            download_timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // Catching Throwable keeps the timer thread alive. An exception escaping run()
                    // would cancel the Timer and stop all entries.
                    try
                    {
                        entry.download();
                    }
                    catch (final Throwable ex)
                    {
                        System.out.println("Fatal error in CacheEntry " + entry.getName() + ":");
                        ex.printStackTrace();
                    }
                }
            }, initial_period, period);
        }
    }

    /**
     * @return Number of cache entries
     */
    public int getEntryCount()
    {
        return entries.size();
    }

    /**
     * Get cache entry by index
     * 
     * @param i
     *                Index
     * @return Cache entry
     */
    public CacheEntry getEntry(final int i)
    {
        return entries.get(i);
    }

    /**
     * Get cache header for entry of name
     * 
     * @param name
     *                Entry name
     * @return Header or <code>null</code> if not found
     */
    public CacheHeader getCacheHeader(final String name)
    {
        // The first entry with a matching name wins. The result is also null while that entry has
        // not finished any download attempt.
        final Iterator<CacheEntry> iter = entries.iterator();
        while (iter.hasNext())
        {
            final CacheEntry entry = iter.next();
            if (entry.getName().equals(name))
                return entry.getCacheHeader();
        }
        // Didn't find desired entry
        return null;
    }
}
