package web.common.java.cache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import web.common.java.time.DateUtil;
import web.common.java.time.DurationUtil;

/**
 * Entry in local cache
 * 
 */
public class CacheEntry
{
    /** URL of cache entry */
    final private URL url;

    /** Name of cache entry */
    final private String name;

    /** Period for downloading in seconds */
    final private int download_period;

    /** State of download */
    private long downloads = 0L;
    /**
     * The counters and status are only changed while holding this object's lock.
     */
    private long errors = 0L;
    private Date last_download = null;
    private double download_duration;
    private String status = "Never downloaded";

    /** Cache header */
    private CacheHeader cache_header = null;

    /**
     * File cache entry
     * 
     * @param web_url
     *                URL of web file to be cached
     * @param name
     *                Name of cache entry
     * @param download_period
     *                Period for downloading into cache (secs)
     */
    public CacheEntry(final String web_url, final String name, final int download_period) throws Exception
    {
        // A malformed URL makes the constructor throw.
        url = new URL(web_url);
        this.name = name;
        this.download_period = download_period;
    }

    /**
     * @return URL of web file to be cached
     */
    public URL getURL()
    {
        return url;
    }

    /**
     * @return Name of cache entry
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return Period for downloading into cache (secs)
     */
    public int getDownloadPeriod()
    {
        return download_period;
    }

    /**
     * @return Total number of downloads for this entry
     */
    synchronized public long getDownloads()
    {
        return downloads;
    }

    /**
     * @return Total number of download errors for this entry
     */
    synchronized public long getDownloadErrors()
    {
        return errors;
    }

    /**
     * @return Last download time stamp
     */
    synchronized public Date getLastDownloadTime()
    {
        return last_download;
    }

    /**
     * @return Duration of last download in seconds
     */
    synchronized public double getLastDownloadDuration()
    {
        return download_duration;
    }

    /**
     * @return Status string for last download
     */
    synchronized public String getStatus()
    {
        return status;
    }

    /**
     * Perform download
     */
    void download()
    {
        // This local status shadows the field. The field is only written in updateStatus().
        String status = "OK";
        final Date start = new Date();
        try
        {
            final int BUFFER_SIZE = 1024;
            final byte data[] = new byte[BUFFER_SIZE];

            final URLConnection connection = url.openConnection();

            // Setup read timeout
            final int timeout = download_period * 1000;
            // The timeout equals the period, e.g. 20 s -> 20000 ms. A period of 0 gives
            // URLConnection an infinite timeout.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            final InputStream input = connection.getInputStream();
            // Needs Cache.getDirectory() to be set. The entry name is used as the file name.
            // The download goes to a ".part" file that replaces the cached file once complete.
            final File file = new File(Cache.getDirectory() + File.separator + name);
            final File part = new File(file.getPath() + ".part");
            final OutputStream output_stream = new FileOutputStream(part);
            final BufferedOutputStream output = new BufferedOutputStream(output_stream, data.length);
            try
            {
                int len;
                // read() returns -1 at end of stream, which ends the loop.
                while ((len = input.read(data)) >= 0)
                {
                    output.write(data, 0, len);
                }
            }
            finally
            {
                // Closing the buffered stream flushes its remaining bytes to the file.
                output.close();
                input.close();
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                       StandardCopyOption.ATOMIC_MOVE);
        }
        catch (Throwable ex)
        {
            // Only errors is counted here. downloads is counted in updateStatus(), so one failed
            // run gives downloads 1 and errors 1.
            synchronized (this)
            {
                ++errors;
            }
            System.out.println(DateUtil.format(new Date()) + " Cache error for " + getName()
                    + " from " + getURL() + ":");
            ex.printStackTrace();
            status = ex.getClass().getName() + ": " + ex.getMessage();
        }
        final Date end = new Date();
        // Runs after both success and failure, so every attempt updates the status.
        updateStatus(start, end.getTime() - start.getTime(), status);
    }

    /** Update download status */
    private synchronized void updateStatus(final Date start, final long millisecs, final String status)
    {
        ++downloads;
        last_download = start;
        // Milliseconds to seconds, e.g. 1500 -> 1.5.
        download_duration = millisecs / 1000.0;
        this.status = status;
        // Compute cache header status
        cache_header = new CacheHeader(download_period);
    }

    /**
     * @return Cache info for web server
     */
    synchronized public CacheHeader getCacheHeader()
    {
        return cache_header;
    }

    /**
     * @return String representation of state
     */
    @Override
    synchronized public String toString()
    {
        // last_download stays null until the first attempt finishes, whether it succeeded or
        // failed.
        if (last_download == null)
            return name + ": Never downloaded";
        return name + " (" + download_period + " secs): "
                + "Last download at " + DateUtil.format(last_download) + ", "
                + DurationUtil.format(download_duration) + ", "
                + "Status: " + status + ", "
                + "Downloads: " + downloads + ", "
                + "Errors: " + errors;
    }
}
