/*
 * Handles a POST that overwrites a stored channel. It reads the channel ID, group ID and all
 * channel settings from the request, checks the login, looks up the group, and passes a new
 * Channel built from these values to Archive.editChannel. It answers "OK", or "Cannot log on: "
 * with the exception message.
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
import web.archive.model.Channel;
import web.archive.model.Group;
import web.common.java.servlet.ParameterUtil;

/** Servlet to edit a Channel */
@WebServlet("/EditChannel")
public class EditChannel extends ErrorTextServlet
{
    /** generated serial ID (prevent warning) */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    protected void doPost(final HttpServletRequest request,
      final HttpServletResponse response) throws ServletException, IOException
    {
    	
        // Every numeric parameter defaults to an empty string, so a missing or non-numeric one
        // throws NumberFormatException here. This happens before the login check and outside the
        // try block that produces the error text.
        final int grp_id = Integer.parseInt(ParameterUtil.get(request.getParameter("grp_id"), ""));
        final int id = Integer.parseInt(ParameterUtil.get(request.getParameter("id"), ""));
        final String name = ParameterUtil.get(request.getParameter("name"), "");
        final String descr = ParameterUtil.get(request.getParameter("descr"), "");
        final int retent = Integer.parseInt(ParameterUtil.get(request.getParameter("retent"), ""));
        final double retent_val = Double.parseDouble(ParameterUtil.get(request.getParameter("retent_val"), ""));
        final int mode = Integer.parseInt(ParameterUtil.get(request.getParameter("mode"), ""));
        final double sample_val = Double.parseDouble(ParameterUtil.get(request.getParameter("sample_val"), ""));
        final double period = Double.parseDouble(ParameterUtil.get(request.getParameter("period"), ""));
        
        // Get database credentials from session
        final HttpSession session = request.getSession();
        final Object user_obj = session.getAttribute("USER");
        if (notLoggedIn(user_obj, response))
            return;
        final User user = (User) user_obj;

        // Try to log on
        try (final Connection connection = Settings.getConnection(user))
        {
            // The Channel carries the group looked up from grp_id, not a group read from the
            // stored channel.
            final Group group = Archive.getGroup(connection, grp_id);

            // The sample count is always passed as 0, whatever the stored channel holds.
            Archive.editChannel(connection, new Channel(group, id, name, descr, retent, retent_val, mode, sample_val, period, 0));
        }
        catch (Exception ex)
        {
            // Any failure in the group lookup or in the edit is reported with this text, and no
            // "OK" follows.
            sendResponseText(response, "Cannot log on: " + ex.getMessage());
            return;
        }
        
        // Report success
        sendResponseText(response, "OK");
    }
}
