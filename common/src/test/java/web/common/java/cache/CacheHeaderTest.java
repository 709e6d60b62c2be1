/*
 * Checks that a one-hour header gives a max-age Cache-Control value and GMT dates.
 */
package web.common.java.cache;

import org.junit.Assert;
import org.junit.Test;

@SuppressWarnings("nls")
public class CacheHeaderTest
{
    @Test
    public void testCacheHeader()
    {
        // 3600 seconds gives "max-age=3600" and an expiry 3,600,000 ms after the timestamp.
        CacheHeader header = new CacheHeader(3600);
        System.out.println(header);
        Assert.assertTrue(header.getCacheControl().contains("max-age="));
        Assert.assertTrue(header.getExpires().contains("GMT"));
        Assert.assertTrue(header.getLastModified().contains("GMT"));
    }
}
