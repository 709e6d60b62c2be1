/*
 * Shared helpers for chart and image output from servlets: a default size with a fixed aspect
 * ratio, a gradient background for JFreeChart plots, and PNG encoding straight into the HTTP
 * response. exportImageToSession renders a chart, stores the resulting BufferedImage in the
 * session under a key, and returns an HTML image map named with that same key.
 */
package web.common.java.image;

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
 * Super class for image generation.
 */
public class BaseImage {

    public static final int DEFAULT_WIDTH = 800;

    /**
     * Keeps an 800:534 aspect ratio using integer division, so the result is rounded down; for
     * example, 800 gives 534 and 400 gives 267.
     */
    public static int determineHeight(int width) {
        return width * 534 / 800;
    }

    /**
     * Colors the chart, using slightly transparent gradient backgrounds.
     * 
     * @param plot
     *            Plot to paint.
     */
    protected static void configureColors(Plot plot) {
        plot.setForegroundAlpha(0.7f);
        GradientPaint gpBackground = new GradientPaint(0, 0,
                new Color(136, 167, 189), 0, 0, new Color(204, 237, 255));
        plot.setBackgroundPaint(gpBackground);
    }

    /**
     * Encodes the image using PNG and sends it to the browser.
     * 
     * @param image
     *            Image to output.
     */
    public static void encodeImage(BufferedImage image,
            HttpServletResponse response) throws IOException {
        response.setContentType("image/png");
        // The whole PNG is built in memory as a byte array before any of it is written to the
        // response stream.
        PngEncoder encoder = new PngEncoder(image, false,
                PngEncoder.FILTER_NONE, 2);
        response.getOutputStream().write(encoder.pngEncode());
    }

    protected static String exportImageToSession(HttpSession session,
            String sessionKey, int width, int height, JFreeChart chart) {
        System.out.println("BaseImage.exportImageToSession");
        // The entity collection records the chart's regions during rendering, and getImageMap
        // turns them into the HTML map returned below.
        ChartRenderingInfo info = new ChartRenderingInfo(
                new StandardEntityCollection());
        BufferedImage chartImage = chart.createBufferedImage(width, height,
                info);
        // The session holds the full BufferedImage rather than encoded PNG bytes, and the key also
        // serves as the image map's name.
        session.setAttribute(sessionKey, chartImage);
        return ChartUtilities.getImageMap(sessionKey, info);
    }

}
