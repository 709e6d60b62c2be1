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

/**
 * 
 * Unlink channel from the group
 *
 */
@WebServlet("/UnlinkChannel")
public class UnlinkChannel extends ErrorTextServlet
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {        
    	
        // Read parameters
        int id = ParameterUtil.get(request.getParameter("id"), -1);


        // Read user info from session
        final HttpSession session = request.getSession();
        // Login stores this attribute. Without it, the session is not logged in.
        Object user_obj = session.getAttribute("USER");
        if (notLoggedIn(user_obj, response))
            return;
        final User user = (User) user_obj;
 
        // Create connection
        try (final Connection connection = Settings.getConnection(user))
        {
            // id is -1 when the "id" parameter falls back to its default, and it is passed on
            // unchanged.
            Archive.unlinkChannel(connection, id);
        }
        catch (Exception ex)
        {
            // Reply error message
            sendResponseText(response, "Cannot log on: " + ex.getMessage());
            // Any failure, including one from unlinkChannel, is reported with the "Cannot log on:"
            // prefix. Returning here keeps "OK" from being sent as well.
            return;            
        }
        
        // Reply success
        sendResponseText(response, "OK");
    }
}
