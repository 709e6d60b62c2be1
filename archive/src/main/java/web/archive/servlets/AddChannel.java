/*
 * Handles a POST that adds one or more channels to a group and answers with JSON. The name
 * parameter may list several names separated by commas, semicolons or whitespace. After the login
 * check, each non-blank name is looked up in the database and handled in one of three ways: it is
 * created in the group, linked to the group if it exists without one, or left as it is with its
 * current group and engine reported. Each name yields one entry in the "channels" array of the
 * reply.
 */
package web.archive.servlets;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import web.archive.Settings;
import web.archive.User;
import web.archive.model.Archive;
import web.archive.model.Channel;
import web.archive.model.Group;
import web.common.java.servlet.ParameterUtil;

/** Servlet to add new channel */
@WebServlet("/AddChannel")
public class AddChannel extends ErrorTextServlet
{
    /** generated serial ID (prevent warning) */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    protected void doPost(final HttpServletRequest request,
      final HttpServletResponse response) throws ServletException, IOException
    {
    	System.out.println("in AddChannel");
        // The numeric parameters default to an empty string, so a missing or non-numeric value
        // makes parseInt or parseDouble throw here. This happens before the login check and
        // outside the try block, so it does not become the "Cannot log on" text.
        final int group_id = Integer.parseInt(ParameterUtil.get(request.getParameter("group_id"), ""));
        // The appended comma adds no entry, because split drops trailing empty strings.
        final String name = ParameterUtil.get(request.getParameter("name"), "") + ",";
        final String descr = ParameterUtil.get(request.getParameter("descr"), "");
        final int retent = Integer.parseInt(ParameterUtil.get(request.getParameter("retent"), ""));
        final double retent_val = Double.parseDouble(ParameterUtil.get(request.getParameter("retent_val"), ""));
        final int mode = Integer.parseInt(ParameterUtil.get(request.getParameter("mode"), ""));
        final double sample_val = Double.parseDouble(ParameterUtil.get(request.getParameter("sample_val"), ""));
        final double period = Double.parseDouble(ParameterUtil.get(request.getParameter("period"), ""));
        System.out.println("in AddChannel name=" + name);
        // Each comma, semicolon or whitespace character separates names, and adjacent separators
        // give empty strings. For example, "a, b;c," becomes "a", "", "b", "c", and the empty one
        // is skipped in the loop below.
        final String[] names = name.split("[,\\s\\t\\r\\n\\;]");
        System.out.println("after split names.length=" + names.length);

         // Get database credentials from session and try to log on
        final HttpSession session = request.getSession();
        final Object user_obj = session.getAttribute("USER");
        // notLoggedIn inspects the USER attribute; when it returns true, nothing more is written
        // here.
        if (notLoggedIn(user_obj, response))
            return;
        final User user = (User) user_obj;
        JSONObject result =  new JSONObject();
        // The connection is closed when the block ends. Any exception inside it, from the database
        // or from the engine lookup, replaces the JSON reply with the "Cannot log on" text, even
        // if some channels were already added.
        try (final Connection connection = Settings.getConnection(user))
        {
            // Fetched once and reused for every new channel and for the group fields of channels
            // that get linked.
            Group group = Archive.getGroup(connection, group_id);
            JSONArray json_list = new JSONArray();
            result.put("channels", json_list);
            for (int i = 0; i < names.length; i++){
                JSONObject element = new JSONObject();
                if (names[i].trim().length() >  0){
                    System.out.println("===============for channel " + names[i].trim());
                    // check if channel already exists in the database;
                    Channel checked_channel = Archive.getChannel(connection, names[i].trim());
                    System.out.println("     checked_channel= " + checked_channel);
                    if (checked_channel == null){
                        // A new channel gets ID -1 and sample count 0, and the reply uses the ID
                        // of the Channel that addChannel returns.
                        Channel added_channel = Archive.addChannel(connection, new Channel(group, -1, names[i].trim(), descr, retent, retent_val, mode , sample_val,  period, 0));
                        element.put("name", names[i]);
                        element.put("id", added_channel.getId());
                        element.put("grp_name", added_channel.getGroup().getName());
                        element.put("grp_id", added_channel.getGroup().getId());
                        // new channel - no engine defined
                        element.put("eng_id", "");
                        element.put("eng_name", "");
                        System.out.println("new channel " + names[i].trim() + " (ID=" + added_channel.getId() + ") created and linked to group " + group.getName());
                    }  else if (checked_channel.getGroup() == null) {
                        Archive.linkChannel(connection, checked_channel.getId(), group_id);
                        element.put("name", names[i]);
                        element.put("id", checked_channel.getId());
                        // channel was just linked to the requested group
                       element.put("grp_name", group.getName());
                        element.put("grp_id", group.getId());
                        // channel not in any group  - no engine defined
                        element.put("eng_id", "");
                        element.put("eng_name", "");

                       System.out.println("channel " + names[i].trim() + " (ID=" + checked_channel.getId() + ") linked to group " + group.getName());
                    } else {
                        element.put("name", names[i]);
                        element.put("id", checked_channel.getId());
                        element.put("grp_name", checked_channel.getGroup().getName());
                        element.put("grp_id", checked_channel.getGroup().getId());
                        // getEngine is called twice with the same engine ID, once for the name and
                        // once for the ID.
                        String eng_name =  Archive.getEngine(connection, checked_channel.getGroup().getEngineId()).getName();
                        element.put("eng_name", eng_name);
                        int eng_id =  Archive.getEngine(connection, checked_channel.getGroup().getEngineId()).getId();
                        element.put("eng_id", eng_id);
                        System.out.println("channel " + names[i].trim() + " (ID=" + checked_channel.getId() + ") is already linked to group " + checked_channel.getGroup().getName());
                    }
                    // Only non-blank names add an element, so the array can be shorter than names.
                    json_list.add(element);
                }

            }
        }
        catch (Exception ex)
        {
            sendResponseText(response, "Cannot log on: " + ex.getMessage());
            return;
        }
        
        // Response back with JSON data
 		PrintWriter out = response.getWriter();
		// Reached only when the try block finished without an exception. The reply looks like
		// {"channels":[{"name":"a","id":7,...}]}.
		response.setContentType("application/json");
		result.writeJSONString(out);
		out.flush();
    }
}
