/*
 * Checks chart images that are stored in the HTTP session and later served from it, using one
 * ServletCall so that creating and fetching an image share a session. The pie chart test creates
 * an image with its HTML map, then fetches it by ID as a PNG and decodes the bytes to check its
 * size. The other tests check the viewer's error replies, and that GetSessionValue returns a plain
 * session value but rejects both the stored user and an unknown name.
 */
package web.archive.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import web.archive.ServletCall;
import web.archive.User;

/** Chart images kept in the session and the servlets that serve them */
@SuppressWarnings("nls")
public class ChartsTest
{
    private final ServletCall call = new ServletCall();

    @Test
    public void testPieChart() throws Exception
    {
        final String map = PieChartImage.create(call.session, "pie", "Samples",
                new String[] { "A", "B" }, new double[] { 1.0, 2.0 }, "Details");
        assertTrue(map.contains("<map id=\"pie\""));
        assertTrue(map.contains("Details?"));

        call.call(new ChartViewerServlet(), "GET", "image", "pie");
        // verify applies to the response of the latest call, since ServletCall replaces it each
        // time.
        verify(call.response).setContentType("image/png");
        final BufferedImage image = ImageIO.read(new ByteArrayInputStream(call.bytes.toByteArray()));
        assertEquals(800, image.getWidth());
        assertEquals(BaseImage.determineHeight(800), image.getHeight());
    }

    @Test
    public void testChartViewerErrors() throws Exception
    {
        call.call(new ChartViewerServlet(), "GET");
        verify(call.response).sendError(500, "Missing parameter 'image'");
        call.call(new ChartViewerServlet(), "GET", "image", "none");
        verify(call.response).sendError(500, "Invalid image ID");
    }

    @Test
    public void testGetSessionValue() throws Exception
    {
        call.attributes.put("title", "Samples");
        call.call(new GetSessionValue(), "GET", "attr", "title");
        // The value is written to the output stream, while error text goes to the writer whose
        // text call() returns.
        assertEquals("Samples", call.bytes.toString("UTF-8"));

        call.attributes.put("USER", new User("archive", "$archive"));
        // Although USER is present, asking for it gets the same reply as an absent attribute.
        assertEquals("Invalid parameter 'attr'", call.call(new GetSessionValue(), "GET", "attr", "USER").trim());
        assertEquals("Invalid parameter 'attr'", call.call(new GetSessionValue(), "GET", "attr", "missing").trim());
    }
}
