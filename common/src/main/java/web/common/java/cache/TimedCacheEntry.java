package web.common.java.cache;

import java.util.Date;

/**
 * Helper for caching results with expiration time
 * 
 */
public class TimedCacheEntry<VALUETYPE>
{
    /** Cached value */
    final private VALUETYPE value;

    /** Cache header */
    final private CacheHeader header;

    /**
     * Construct timed cache entry
     * 
     * @param value
     *                Value of the entry
     * @param valid_seconds
     *                For how many seconds is this valid?
     */
    public TimedCacheEntry(final VALUETYPE value, final long valid_seconds)
    {
        this.value = value;
        // Validity starts when this entry is constructed, not when it is first read.
        header = new CacheHeader(valid_seconds);
    }

    /**
     * @return Value of the entry
     */
    public VALUETYPE getValue()
    {
        return value;
    }

    /**
     * @return Cache header
     */
    public CacheHeader getCacheHeader()
    {
        return header;
    }
    
    /** @return <code>true</code> if entry is still valid, <code>false</code> if expired */
    public boolean isStillValid()
    {
        final Date now = new Date();
        // before() is strict, so the entry is invalid from its expiration millisecond onward. A
        // period of zero or less is never valid.
        return now.before(header.getExpirationDate());
    }
}
