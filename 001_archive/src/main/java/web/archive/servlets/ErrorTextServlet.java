package web.archive.servlets;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

/** Servlet that replies with plain text */
public abstract class ErrorTextServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /** @param response Response to send
     *  @param text Text to reply
     */
    protected void sendResponseText(final HttpServletResponse response, final String text)
            throws IOException
    {
        response.setContentType("text/plain");
        response.getWriter().print(text);
    }
}
