/*
 * Applies a batch of channel edits within one group and reports each change as JSON. The request
 * carries parallel comma lists (ids, names, descriptions, retention, retention value, sample mode,
 * period and sample value), where entry i of every list belongs to channel id[i]. Each listed id
 * found among the group's channels is compared field by field with its stored values. Only fields
 * that differ are written through Archive.editChannelParameter, and each write, or each refused
 * rename, adds one element to the "channels" array. An exception inside the connection block ends
 * the work and adds an "error" entry, while elements already added stay in the reply.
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
import web.common.java.servlet.ParameterUtil;

/**
 * 
 * Edit parameters of several channels in a group
 *
 */
@WebServlet("/EditChannels")
public class EditChannels extends ErrorTextServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // Read parameters (list parameters start with a separator, which is skipped)
        int grp_id = Integer.parseInt(ParameterUtil.get(request.getParameter("grp_id"), ""));
        // Each list begins with its separator, so ",3,7" becomes "3,7" and splits to ["3","7"].
        // All these lists are indexed by the same i as ids in the loop below, so each must hold at
        // least as many entries as ids; a shorter one throws ArrayIndexOutOfBoundsException inside
        // the loop, which the catch turns into the error entry.
        String[] name = request.getParameter("names").substring(1).split(",");
        String[] id = request.getParameter("ids").substring(1).split(",");
        String[] descr = request.getParameter("descrs").substring(1).split(",");
        String[] retent_val = request.getParameter("retent_vals").substring(1).split(",");
        String[] sample_val = request.getParameter("sample_vals").substring(1).split(",");
        String[] period = request.getParameter("periods").substring(1).split(",");
        String[] mode = request.getParameter("modes").substring(1).split(",");
        String[] retent = request.getParameter("retents").substring(1).split(","); 

        // Read user info from session
        HttpSession session = request.getSession();
        // The session's user is handed to Settings.getConnection as the credentials for the
        // database connection.
        User user = (User) session.getAttribute("USER");
        
        // Reply JSON object
        JSONObject result = new JSONObject();
        
        try
        {
            Connection connection = Settings.getConnection(user);

            // The inner try closes the connection in finally on both success and failure, while
            // the outer catch still turns the failure into the reply's error entry.
            try
            {
                // Only channels of this group are candidates; an id in the request that matches
                // none of them is skipped and adds no element to the reply.
                Channel channels[] = Archive.getChannels(connection, grp_id);
                JSONArray json_list = new JSONArray();
                // The array is attached before it is filled, so if an exception stops the loop the
                // reply still lists the edits done so far next to the error.
                result.put("channels", json_list);
                
                // Edit the selected channels that are present in the group
                // and report each changed parameter.
                for (int i = 0; i < id.length; i++)
                	{
                		// Parse selected channel Ids to int
                		int chan_id = Integer.parseInt(id[i]);
                        // Each requested id is matched by a linear scan of the group's channels;
                        // an id listed twice in the request is processed twice.
                        for (Channel channel : channels)
                        	if (chan_id == channel.getId())
                        	{
                        		// Name changed: check that the new name is not used by another channel.
                                if(!name[i].trim().equals(channel.getName().trim()))
                                {
                                	// The new name is looked up across the archive, not just this
                                	// group; a non-null result means some channel already holds
                                	// it, and the rename is refused.
                                	Channel chan_nm = Archive.getChannel(connection, name[i].trim());
                                	// If the channel does not exist, edit channel name.
                                	if(chan_nm == null)
                                	{
                                        // The name is written as sent, and the element records
                                        // both the new and the old name so the client can show the
                                        // change.
                                        Archive.editChannelParameter(connection, chan_id, "name", name[i]);
                                		JSONObject element = new JSONObject();
                                		element.put("id", chan_id);
                                		element.put("name", name[i]);
                                		element.put("parameter", "name");
                                		element.put("value", name[i]);
                                		element.put("old_value", channel.getName());
                                		json_list.add(element);
                                	}
                                	else
                                	{
                                		// A refused rename is still reported under parameter
                                		// "name", but its value is a message naming the engine and
                                		// group of the channel that holds the name, and nothing is
                                		// written.
                                		JSONObject element = new JSONObject();
                                		element.put("id", chan_id);
                                		element.put("name", name[i]);
                                		element.put("parameter", "name");
                                		String grp_nm = chan_nm.getGroup().getName();
                                		// The engine is found through the owning group's engine
                                		// id, which costs one more query for each conflict.
                                		String eng_nm = Archive.getEngine(connection, chan_nm.getGroup().getEngineId()).getName();
                                		element.put("value", "is already used in engine "+eng_nm+", group "+grp_nm);
                                		element.put("old_value", channel.getName());
                                		json_list.add(element);
                                	}
                                }
                                
                                // Verify other channel parameters and edit if necessary.
                                
                                if(Integer.parseInt(retent[i].trim())!=channel.getRetention())
                                {
                                    // Retention is compared as an integer id; the column written
                                    // is "retent_id" while the JSON label is "retent", and both
                                    // the old and the new id are turned into type names through
                                    // Archive.getRetentionType for the reply.
                                    Archive.editChannelParameter(connection, chan_id, "retent_id", retent[i]);
                            		JSONObject element = new JSONObject();
                            		element.put("id", chan_id);
                            		element.put("name", name[i]);
                            		element.put("parameter", "retent");
                            		element.put("value", Archive.getRetentionType(connection, Integer.parseInt(retent[i].trim())));
                            		element.put("old_value", Archive.getRetentionType(connection, channel.getRetention()));
                            		json_list.add(element);
                                }
                                
                                // Numeric fields are compared after Double.parseDouble, so "2" and
                                // "2.0" both equal a stored 2.0 and cause no write; a non-numeric
                                // entry throws NumberFormatException and ends the whole batch.
                                if(Double.parseDouble(retent_val[i].trim())!=channel.getRetentionValue())
                                {
                                    Archive.editChannelParameter(connection, chan_id, "retent_val", retent_val[i]);
                            		JSONObject element = new JSONObject();
                            		element.put("id", chan_id);
                            		element.put("name", name[i]);
                            		element.put("parameter", "retent_val");
                            		element.put("value", retent_val[i]);
                            		element.put("old_value", channel.getRetentionValue());
                            		json_list.add(element);
                                }
                                
                                // Sample mode follows the retention pattern: compared by id,
                                // written to "smpl_mode_id", and reported with mode names from
                                // Archive.getModeName; the old name comes from
                                // channel.getSampleMode() parsed as an integer.
                                if(Integer.parseInt(mode[i].trim())!=channel.getSampleModeId())
                                {
                                    Archive.editChannelParameter(connection, chan_id, "smpl_mode_id", mode[i]);
                            		JSONObject element = new JSONObject();
                            		element.put("id", chan_id);
                            		element.put("name", name[i]);
                            		element.put("parameter", "mode");
                            		element.put("value", Archive.getModeName(connection, Integer.parseInt(mode[i].trim())));
                            		element.put("old_value", Archive.getModeName(connection, Integer.parseInt(channel.getSampleMode())));
                            		json_list.add(element);
                                }
                                
                                // Period and sample value are written to "smpl_per" and
                                // "smpl_val"; the reply uses the labels "period" and "sample_val"
                                // and the raw request text as the new value.
                                if(Double.parseDouble(period[i].trim())!=channel.getSamplePeriod())
                                {
                                    Archive.editChannelParameter(connection, chan_id, "smpl_per", period[i]);
                            		JSONObject element = new JSONObject();
                            		element.put("id", chan_id);
                            		element.put("name", name[i]);
                            		element.put("parameter", "period");
                            		element.put("value", period[i]);
                            		element.put("old_value", channel.getSamplePeriod());
                            		json_list.add(element);
                                }
                                
                                if(Double.parseDouble(sample_val[i].trim())!=channel.getSampleValue())
                                {
                                    Archive.editChannelParameter(connection, chan_id, "smpl_val", sample_val[i]);
                            		JSONObject element = new JSONObject();
                            		element.put("id", chan_id);
                            		element.put("name", name[i]);
                            		element.put("parameter", "sample_val");
                            		element.put("value", sample_val[i]);
                            		element.put("old_value", channel.getSampleValue());
                            		json_list.add(element);
                                }
                                
                                // Descriptions, like names, are compared after trimming both
                                // sides, so a change only in leading or trailing spaces is not
                                // written.
                                if(!descr[i].trim().equals(channel.getDescription().trim()))
                                {
                                    Archive.editChannelParameter(connection, chan_id, "descr", descr[i]);
                            		JSONObject element = new JSONObject();
                            		element.put("id", chan_id);
                            		element.put("name", name[i]);
                            		element.put("parameter", "descr");
                            		element.put("value", descr[i]);
                            		element.put("old_value", channel.getDescription());
                            		json_list.add(element);
                                }

                                
                        	}
            		}
            } 
            finally
            {
                // Runs even when an edit throws, so the connection is released before the error is
                // reported.
                connection.close();
            }
        }
        catch (Exception ex)
        {   
        	// The exception message becomes the error text; because this catch covers the whole
        	// edit loop, earlier edits remain applied while later ones are not attempted.
        	result.put("error", ex.getMessage());
        }
        	
        // Encode JSON response
        final PrintWriter out = response.getWriter();
        // Both success and caught failures reach this point, so the client gets a JSON object
        // carrying "channels", "error", or both.
        response.setContentType("application/json");
        result.writeJSONString(out);
        out.flush();
    }
}
