/*
 * Handles a POST that deletes the group whose ID is in the "id" parameter and replies in plain
 * text with "OK" or "Cannot log on: " plus the exception message. Without an id parameter the
 * value -1 is handed to Archive.deleteGroup as is.
 */
package web.archive.servlets;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import web.archive.Settings;
import web.archive.User;
import web.archive.model.Archive;
import web.common.java.servlet.ParameterUtil;

/** Servlet to delete a Group */
@WebServlet("/DeleteGroup")
public class DeleteGroup extends ErrorTextServlet
{
    /** generated serial ID (prevent warning) */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    protected void doPost(final HttpServletRequest request,
      final HttpServletResponse response) throws ServletException, IOException
    {
        // Get group info
        final int id =
            ParameterUtil.get(request.getParameter("id"), -1);

        // Get database credentials from session
        final HttpSession session = request.getSession();
        final Object user_obj = session.getAttribute("USER");
        // When notLoggedIn returns true, the method returns before opening a connection.
        if (notLoggedIn(user_obj, response))
            return;
        final User user = (User) user_obj;

        // Try to log on
        try (final Connection connection = Settings.getConnection(user))
        {
            // Delete group
            Archive.deleteGroup(connection, id);
        }
        catch (Exception ex)
        {
            // Every exception from the connection or from deleteGroup ends up here, and the "OK"
            // reply is then skipped.
            sendResponseText(response, "Cannot log on: " + ex.getMessage());
            return;
        }
        
        // Report success
        sendResponseText(response, "OK");
    }
}
