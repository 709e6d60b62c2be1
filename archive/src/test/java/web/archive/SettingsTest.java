package web.archive;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import org.junit.Assert;
import org.junit.Test;

/** Test of getting a DB connection
 * 
 * Prepare:
 *  must have RDB
 *  must have user 'archive'
 *  must have access to RDB for user 'archive'
 */
@SuppressWarnings("nls")
public class SettingsTest
{
	public static final String USER = "archive";
	public static final String PASSWORD = "$archive";

	@Test
	public void testRDB() throws Exception
	{
		// Goes through Settings, so the URL comes from the loaded properties and the given account
		// is used instead of the anonymous one.
		Connection connection = Settings.getConnection(new User(USER, PASSWORD));
		Assert.assertNotNull(connection);

		DatabaseMetaData rdb = connection.getMetaData();
		System.out.println(rdb.getDatabaseProductName() + " " + rdb.getDatabaseProductVersion());

		connection.close();
	}
}
