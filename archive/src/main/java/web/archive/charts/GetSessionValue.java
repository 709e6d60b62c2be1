/*
 * Returns the text form of one session attribute, named by the "attr" parameter, as a plain-text
 * response. GET and POST behave the same. Attributes that are missing or hold a User object are
 * refused.
 */
package web.archive.charts;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import web.archive.User;

@WebServlet("/GetSessionValue")
public class GetSessionValue extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	public GetSessionValue()
	{
    	super();
	}

	public void doGet(final HttpServletRequest request, final HttpServletResponse response)
	               throws ServletException, IOException
    {
    	final String attribute_name = request.getParameter("attr");        
    	// Error messages are written as body text without sendError, so the response status stays
    	// at its default.
    	if (attribute_name == null)
    	{
    		response.getWriter().println("Missing parameter 'attr'");
    		return;
    	}
    	
        final HttpSession session = request.getSession();
        final Object attribute = session.getAttribute(attribute_name);
        if (attribute == null || attribute instanceof User)
        {
            response.getWriter().println("Invalid parameter 'attr'");
            return;
        }
        final String value = attribute.toString();
        response.setContentType("text/plain");
        // getBytes uses the platform default charset, so how non-ASCII values are encoded depends
        // on the server.
        response.getOutputStream().write(value.getBytes());    
    }


	public void doPost(final HttpServletRequest request, final HttpServletResponse response)
			        throws ServletException, IOException
	{
		doGet(request, response);
	}
}
