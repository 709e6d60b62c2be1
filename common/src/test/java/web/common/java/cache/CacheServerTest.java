package web.common.java.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Download cache against an HTTP server on 127.0.0.1 */
@SuppressWarnings("nls")
public class CacheServerTest
{
    private static HttpServer server;
    private static String url;
    private static final String directory = "target/cachetest";

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 picks a free port; the second 0 keeps the system's default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", exchange ->
        {
            final byte[] page = "Hello".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            final OutputStream body = exchange.getResponseBody();
            body.write(page);
            body.close();
        });
        // Stalls after the first bytes, so a download with a 1 s timeout fails part way through
        server.createContext("/stalled.html", exchange ->
        {
            // A length of 0 starts a chunked reply, so the client cannot tell the body is
            // incomplete until the connection ends.
            exchange.sendResponseHeaders(200, 0);
            final OutputStream body = exchange.getResponseBody();
            body.write("Sta".getBytes("UTF-8"));
            // flush sends the first bytes at once, so the client is left waiting in the middle of
            // the body rather than for the headers.
            body.flush();
            try
            {
                Thread.sleep(2000);
            }
            catch (InterruptedException ex)
            {
                // Ends the reply early
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop(0);
    }

    private static String cached(final String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(directory, name).toPath()), "UTF-8");
    }

    @Test
    public void testDownload() throws Exception
    {
        Cache.setDirectory(directory);
        final CacheEntry entry = new CacheEntry(url + "page.html", "download.html", 20);
        entry.download();
        assertEquals("OK", entry.getStatus());
        assertEquals(1L, entry.getDownloads());
        assertEquals(0L, entry.getDownloadErrors());
        assertEquals("Hello", cached("download.html"));

        // A failed download keeps the cached file
        final CacheEntry stalled = new CacheEntry(url + "stalled.html", "download.html", 1);
        stalled.download();
        assertEquals(1L, stalled.getDownloadErrors());
        assertEquals("Hello", cached("download.html"));

        final CacheEntry missing = new CacheEntry(url + "missing.html", "missing.html", 20);
        missing.download();
        // The server answers 404 for a path without a context, which the status is expected to
        // report as FileNotFound; the failed attempt still counts as one download.
        assertTrue(missing.getStatus().contains("FileNotFound"));
        assertEquals(1L, missing.getDownloads());
        assertEquals(1L, missing.getDownloadErrors());
    }

    @Test
    public void testCache() throws Exception
    {
        final Cache cache = Cache.initialize(directory);
        try
        {
            final CacheEntry entry = new CacheEntry(url + "page.html", "periodic.html", 1);
            cache.add(entry);
            cache.start();
            // The 18 s sleep checks that nothing is downloaded too early; the loop then waits up
            // to 10 s more, in 100 ms steps, for two downloads.
            Thread.sleep(18000);
            assertEquals(0L, entry.getDownloads());
            // First download 20 s after start, then every second
            for (int i=0; i<100  &&  entry.getDownloads() < 2; ++i)
                Thread.sleep(100);
            assertTrue(entry.getDownloads() >= 2);
            assertEquals("Hello", cached("periodic.html"));
            assertNotNull(cache.getCacheHeader("periodic.html"));
        }
        finally
        {
            Cache.shutdown();
        }
    }

    @Test
    public void testCacheHeader()
    {
        final CacheHeader header = new CacheHeader(60);
        final HttpServletResponse response = mock(HttpServletResponse.class);
        header.updateResponse(response);
        // A header of 60 seconds must yield exactly this Cache-Control value, and Expires and
        // Last-Modified must match the header's own getters.
        verify(response).setHeader(CacheHeader.CACHE_CONTROL, "max-age=60, public, must-revalidate");
        verify(response).setHeader(CacheHeader.EXPIRES, header.getExpires());
        verify(response).setHeader(CacheHeader.LAST_MODIFIED, header.getLastModified());
    }
}
