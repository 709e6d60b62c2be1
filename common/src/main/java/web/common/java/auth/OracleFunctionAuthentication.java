package web.common.java.auth;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;

import web.common.java.rdb.RDB;

/** Oracle password authentication via stored function
 *  <p>
 *  Not used. While we could authenticate via Oracle, we could not get user info from there...
 */
public class OracleFunctionAuthentication extends Authentication
{
    @Override
    public String getUser(String user_id) throws Exception
    {
        throw new Exception("Not implemented");
    }

    /** Authenticate against Oracle
     *  @param user_id User ID
     *  @param password Oracle password
     *  @return <code>null</code>
     */
    @Override
    @SuppressWarnings("nls")
    public String authenticate(String user_id, String password) throws Exception
    {
        // Connect using hard-coded connection data
        String url = "jdbc:oracle:thin:@db.example:1521/xprod";
        final Connection connection = RDB.connectDirectly(url, "report_user", "<password>");
        // In case of errors catching later, make sure connection is closed in the end.
        try
        {
            // Invoke stored function
            CallableStatement call = connection.prepareCall("{ ? = call OPR$ORACLE.verify_pwd(?, ?) }");
            call.registerOutParameter(1, Types.CHAR);
            call.setString(2, user_id);
            call.setString(3, password);
            final ResultSet result = call.executeQuery();
            // Expect result
            if (! result.next())
                throw new Exception("Invalid response from Oracle, no result");
            System.out.println("Answer is " + result.getString(1));
        }
        finally
        {
            connection.close();
        }
        
        return null;
    }
}
