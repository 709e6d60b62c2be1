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
import web.common.java.servlet.ParameterUtil;

/** Servlet of "Login" functionality.
 *  <p>Verifies user credentials, creates a
 *     user descriptor with a successful
 *     authentication.
 *  <h3>Login process</h3>
 *  <ul><li>The request carries the user name and password
 *          as POST parameters.</li>
 *      <li>This code here verifies the user name + password
 *          and replies with a text response:
 *          "OK"
 *          or an error message.</li>
 *      <li>On success, it stores the user info
 *          in the HttpSession.</li>
 *  </ul>
 */
@WebServlet("/Login")
public class Login extends ErrorTextServlet
{
	private static final long  serialVersionUID = 1L;

	/** {@inheritDoc} */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
					throws ServletException, IOException
    {
	    // Missing parameters become empty strings, so they are rejected by the emptiness checks
	    // below.
	    final String user_id = ParameterUtil.get(request.getParameter("user"), ""),
	                 password = ParameterUtil.get(request.getParameter("password"), "");
	    
        // Clear user info of an old session.
	    final HttpSession session = request.getSession();
	    // The old user is cleared before any check, so a failed or incomplete login never leaves
	    // earlier credentials in the session.
	    session.setAttribute("USER", null);
	    
	    // Check user credentials
	    if (user_id.isEmpty())
	    {
            sendResponseText(response, "Missing user name");
            return;	        
	    }
	    if (password.isEmpty())
        {
            sendResponseText(response, "Missing password");
            return;          
        }

	        
	    // Try to establish DB connection.
	    // This tests if the credentials are correct.
	    try
	    {
	        // The credentials are tested only by opening a database connection with them.
	        final User user = new User(user_id, password);
	        final Connection connection = Settings.getConnection(user);
	        // Credentials OK.
            // Drop connection, but store user info in session
            // so that future servlets can create connections.
	        connection.close();
	        // The user is stored only after the connection succeeded. The other servlets read it
	        // back to open their own connections.
	        session.setAttribute("USER", user);
	    }
	    catch (Exception ex)
	    {
            // Bad credentials and any other connection failure get the same reply prefix. The
            // session stays without a user.
            sendResponseText(response, "Cannot log on: " + ex.getMessage());
            return;	        
	    }
	    // Reply success
	    sendResponseText(response, "OK");
    }   
    
}
