/*
 * Serves a PNG image kept in the HTTP session. The "image" request parameter names a session
 * attribute holding a BufferedImage, such as the ones BaseImage.exportImageToSession stores, and
 * doGet encodes that image and writes it to the response. POST requests are handled exactly like
 * GET.
 */
package web.archive.charts;

import com.keypoint.PngEncoder;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@WebServlet("/ChartViewerServlet")
public class ChartViewerServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    public ChartViewerServlet()
    {
        super();
    }

    public void doGet(final HttpServletRequest request, final HttpServletResponse response)
    		throws ServletException, IOException
    {
        // Get session data
        String image_name = request.getParameter("image");        
        // Each failed check answers with status 500 and a short message, then returns before any
        // image bytes are written.
        if (image_name == null)
        {
            response.sendError(500, "Missing parameter 'image'");
            return;
        }
        final HttpSession session = request.getSession();
        if (session == null)
        {
            response.sendError(500, "No session");
            return;
        }
        
        // Access image from session
        final BufferedImage image = (BufferedImage) session.getAttribute(image_name);
        if (image == null)
        {
            response.sendError(500, "Invalid image ID");
            return;
        }

        // Encode as PNG and return
        response.setContentType("image/png");
        // These are the same PNG settings as BaseImage.encodeImage, except that compression level
        // 9 is used instead of 2.
        final PngEncoder encoder = new PngEncoder(image, false, 0, 9);
        response.getOutputStream().write(encoder.pngEncode());
    }

    public void doPost(final HttpServletRequest request, final HttpServletResponse response)
    		throws ServletException, IOException
    {
        doGet(request, response);
    }
}
