/*
 * Runs CacheEntry.download once per test, against a reachable site, a URL expected to fail, and an
 * ignored local-server case, then checks the status text and counters. Before each test, the
 * package-private setDirectory sets the folder that download writes into.
 */
package web.common.java.cache;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

/**
 * JUnit test of CacheEntry
 * 
 */
@SuppressWarnings("nls")
public class CacheEntryTest
{
    @Before
    public void configureCache() throws Exception
    {
        // Must run before download, which builds its file path from Cache.getDirectory();
        // setDirectory also creates the folder if it is missing.
        Cache.setDirectory("/tmp/cachetest");
    }
    
    @Test
    public void testCache() throws Exception
    {
        System.out.println("** Reach Google");
        CacheEntry entry = new CacheEntry("http://www.google.com/", "index.html", 20);
        System.out.println(entry);
        // last_download stays null until the first download, so toString prints "Never
        // downloaded".
        Assert.assertTrue(entry.getLastDownloadTime() == null);
        entry.download();
        System.out.println(entry);
        Assert.assertEquals("OK", entry.getStatus());
        Assert.assertEquals(1L, entry.getDownloads());
        Assert.assertEquals(0L, entry.getDownloadErrors());
    }
    
    @Test
    public void testServerFailure() throws Exception
    {
        System.out.println("** This download is supposed to fail");
        CacheEntry entry = new CacheEntry("http://web.example/notthere.html", "wrong_url.html", 30);
        entry.download();
        System.out.println("Failed Entry:");
        System.out.println(entry);
        System.out.println("Status: " + entry.getStatus());
        // On failure the status is the exception class name plus its message, so the class name
        // can be matched.
        Assert.assertTrue(entry.getStatus().contains("FileNotFound"));
        // updateStatus runs after the catch, so a failed download still counts toward downloads as
        // well as errors.
        Assert.assertEquals(1L, entry.getDownloads());
        Assert.assertEquals(1L, entry.getDownloadErrors());
    }
    
    /** Change to test a server that is up,
     *  then shut server down to test timeout/exception handling
     */
    @Test
    @Ignore
    public void testTimeout() throws Exception
    {
        // A period of 2 sets both the connect and read timeouts to 2000 ms.
        CacheEntry entry = new CacheEntry("http://localhost:8080/chico/BeamPowerEnergyPlot", "power.png", 2);
        entry.download();
        System.out.println(entry);
        Assert.assertTrue(entry.getStatus().contains("SocketTimeoutException"));
        Assert.assertEquals(1L, entry.getDownloads());
        Assert.assertEquals(1L, entry.getDownloadErrors());
    }
}
