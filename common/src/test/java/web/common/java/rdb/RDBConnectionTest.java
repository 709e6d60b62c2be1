package web.common.java.rdb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test of direct access to the report (Oracle) RDB
 */
@SuppressWarnings("nls")
public class RDBConnectionTest
{
    @Test
    public void testRDBConnection() throws Exception
    {
    	final String url = "jdbc:oracle:thin:@db.example:1521/xprod";
    	final String user = "report_user";
    	final String password = "password";

    	// URL, user and password are hard-coded for this test
        final Connection connection = RDB.connectDirectly(url, user, password);

    	try
    	{
    		final DatabaseMetaData meta = connection.getMetaData();
    		// Output is informational only; the assertions below decide the result.
    		System.out.println("JDBC  : " + meta.getDriverName() + " " + meta.getDriverVersion());
    		System.out.println("Server: " + meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());

    		final Statement statement = connection.createStatement();
    		// FROM DUAL is A-ok with ORACLE, but not MySQL
    		final ResultSet result = statement.executeQuery("SELECT 'The Answer is ' || 42 FROM DUAL");
    		Assert.assertTrue(result.next());
    		Assert.assertEquals("The Answer is 42", result.getString(1));
    	}
    	finally
    	{
    		// Runs even when an assertion fails, so the connection is always closed.
    		connection.close();
    	}
    }
}
