/*
 * Updates one group's name, description and engine id for a logged-in session, replying "OK" or an
 * error text.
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
import web.archive.model.Group;
import web.common.java.servlet.ParameterUtil;

/**
 * 
 * Edit group
 *
 */
@WebServlet("/EditGroup")
public class EditGroup extends ErrorTextServlet
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {        
    	
        // Read parameters
        int id = Integer.parseInt(ParameterUtil.get(request.getParameter("id"), ""));
        // Like id, eng_id is parsed before the try, so a missing or non-numeric value throws
        // NumberFormatException out of doPost instead of producing an error text.
        int eng_id = Integer.parseInt(ParameterUtil.get(request.getParameter("eng_id"), ""));
        String name = ParameterUtil.get(request.getParameter("name"), "");
        String descr = ParameterUtil.get(request.getParameter("descr"), "");

        // Read user info from session
        final HttpSession session = request.getSession();
        // Login stores this attribute. Without it, the session is not logged in.
        Object user_obj = session.getAttribute("USER");
        // notLoggedIn is given the response and returns true when the session holds no user; the
        // servlet then stops before any database work.
        if (notLoggedIn(user_obj, response))
            return;
        final User user = (User) user_obj;
 
        // Create connection
        try (final Connection connection = Settings.getConnection(user))
        {
            // The Group is built from id, name, description, then engine id; Archive.editGroup
            // receives it with the open connection, which try-with-resources closes afterward.
            Archive.editGroup(connection, new Group(id, name, descr, eng_id));
        }
        catch (Exception ex)
        {
            // Reply error message
            sendResponseText(response, "Cannot log on: " + ex.getMessage());
            return;            
        }
        
        // Reply success
        sendResponseText(response, "OK");
    }
}
