/*
 * Looks up channels whose names match a pattern and replies with a JSON object whose "channels"
 * array holds one {"name": ...} element per channel, or an "error" entry if the lookup fails. When
 * the request has no pattern, "%" is passed to Archive.getChannels instead.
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
 *         <p>
 *         GetChannelNamesByPattern servlet: returns Channel names of a given
 *         pattern.
 */
@WebServlet("/GetChannelNamesByPattern")
public class GetChannelNamesByPattern extends ErrorTextServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

        // Read parameters
        String pattern = ParameterUtil.get(request.getParameter("pattern"), "%");

        // Read user info from session
        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("USER");
        
        // Reply JSON object
        JSONObject result = new JSONObject();
        
        try
        {
            Connection connection = Settings.getConnection(user);

            // The nested try closes the connection in finally even if the lookup throws, and the
            // outer catch then records the message.
            try
            {
                Channel channels[] = Archive.getChannels(connection, pattern);    
				JSONArray json_list = new JSONArray();
				// The array is attached before it is filled, so an empty result still gives an
				// empty "channels" array rather than no key.
				result.put("channels", json_list);
				for (Channel channel : channels) {
				    JSONObject element = new JSONObject();
				    String name = channel.getName();
				    element.put("name", name);
				    json_list.add(element);
				}
            } 
            finally
            {
                connection.close();
            }
        }
        catch (Exception ex)
        {   
        	// A failure in getConnection or getChannels happens before the array is attached, so
        	// the client sees only the error.
        	result.put("error", ex.getMessage());
        }
        	
        // Encode JSON response
        final PrintWriter out = response.getWriter();
        // The reply is sent as JSON in both the success and the error case.
        response.setContentType("application/json");
        result.writeJSONString(out);
        out.flush();
	}

}
