package web.common.java.cache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletResponse;

/**
 * Info on desired HTTP cache content
 * 
 */
public class CacheHeader
{
    /** Desired date format in http header */
    private static final DateFormat http_format = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss zzz");
    /**
     * HTTP dates must be in GMT. The static block sets the zone before any formatting.
     */
    static
    {
        http_format.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /** Header tags */
    public static final String CACHE_CONTROL = "Cache-Control";

    public static final String EXPIRES = "Expires";

    public static final String LAST_MODIFIED = "Last-Modified";

    /** Validity period in seconds */
    final private long seconds;

    /** Timestamps */
    final private Date timestamp, expiration;

    /**
     * Construct Cache header with validity period
     * 
     * @param period
     *                Validity period in seconds
     */
    public CacheHeader(final long period)
    {
        seconds = period;
        // The construction time serves as Last-Modified.
        timestamp = new Date();
        // The long multiply avoids int overflow, e.g. 3600 -> expiration 3600000 ms after
        // timestamp.
        expiration = new Date(timestamp.getTime() + seconds * 1000l);
    }

    /**
     * @return Cache-Control header value
     */
    public String getCacheControl()
    {
        // For example, 20 gives "max-age=20, public, must-revalidate".
        return "max-age=" + seconds + ", public, must-revalidate";
    }

    /**
     * @return Expires header value
     */
    public String getExpires()
    {
        // SimpleDateFormat is not thread-safe. The shared static instance is therefore locked for
        // each format call.
        synchronized (http_format)
        {
            return http_format.format(expiration);
        }
    }

    /**
     * @return Last-Modified header value
     */
    public String getLastModified()
    {
        synchronized (http_format)
        {
            return http_format.format(timestamp);
        }
    }

    /**
     * Update response header
     */
    public void updateResponse(final HttpServletResponse response)
    {
        // setHeader() replaces any earlier values of these headers.
        response.setHeader(CACHE_CONTROL, getCacheControl());
        response.setHeader(EXPIRES, getExpires());
        response.setHeader(LAST_MODIFIED, getLastModified());
    }

    /**
     * @return Time stamp
     */
    public Date getTimestamp()
    {
        return timestamp;
    }

    /**
     * @return Expiration Date
     */
    public Date getExpirationDate()
    {
        return expiration;
    }

    /**
     * @return String representation
     */
    @Override
    public String toString()
    {
        return CACHE_CONTROL + ": " + getCacheControl() + "\n" +
                EXPIRES + ": " + getExpires() + "\n" +
                LAST_MODIFIED + ": " + getLastModified();
    }
}
