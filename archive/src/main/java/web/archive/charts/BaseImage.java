package web.archive.charts;

import com.keypoint.PngEncoder;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.plot.Plot;

/**
 * General utilities for creating and returning image charts
 */
public class BaseImage
{
    public final static int DEFAULT_WIDTH = 800;
    
    /** Determine chart height from width */
    public static int determineHeight(final int width)
    {
        return width*534/800;
    }

    /** Chart settings */
    protected static void configureColors(final Plot plot)
    {
        plot.setForegroundAlpha(0.7f);

        // My plot background: blue-ish
        final GradientPaint gpBackground = new GradientPaint(
            0.0f, 0.0f, new Color(136, 167, 189),
            0.0f, 0.0f, new Color(204, 237, 255) // Gradient
            );
        plot.setBackgroundPaint(gpBackground);
    }

    /** @param image Image to encode into the response */
    public static void encodeImage(final BufferedImage image, final HttpServletResponse response)
        throws IOException
    {
        response.setContentType("image/png");
        // No alpha channel, no filter, compression level 2
        final PngEncoder encoder = new PngEncoder(image, false, 0, 2);
        response.getOutputStream().write(encoder.pngEncode());    
    }
    
    /** Render JFreeChart into an image, store it in the session
     *  and return the image map for the browser.
     */
    protected static String exportImageToSession(final HttpSession session,
            final String attribute_name, final int width, final int height, final JFreeChart chart)
    {
        System.out.println("BaseImage.exportImageToSession");
        ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
        final BufferedImage chart_image = chart.createBufferedImage(width, height, info);

        session.setAttribute(attribute_name, chart_image);
        return ChartUtilities.getImageMap(attribute_name, info);
    }
}
