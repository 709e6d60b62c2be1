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

    /** @param user_obj User that Login stored in the session, <code>null</code> when not logged in
     *  @param response Response that tells when not logged in
     *  @return <code>true</code> when not logged in
     */
    protected boolean notLoggedIn(final Object user_obj, final HttpServletResponse response)
            throws IOException
    {
        if (user_obj != null)
            return false;
        sendResponseText(response, "Not logged in");
        return true;
    }
}
