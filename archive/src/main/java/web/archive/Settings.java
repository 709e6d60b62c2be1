package web.archive;

import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Properties;

import web.common.java.rdb.RDB;

/** Web Archive settings
 * 
 * Loaded from archive.properties file using web.archive.settings property as filename
 * 
 * Items in properties file:
 * 
 *  # Connection URL to your RDB server
 *  rdb_url = jdbc:mysql://localhost/archive
 *
 *	# What user and password.
 *	# NOTE: This needs to be a real user,
 *  # all groups & channels of users not explicitly logged in
 *	# will be listed as this user's
 *	anonymous_user=archive
 *	anonymous_password=$archive
 *
 *  If your RDB is NOT the default RDB for the user,
 *  you need to supply the schema.
 *  For a PostgreSQL database, this is the name of the database.
 *  From a JDBC metadata perspective, your schema is called "catalog"
 *  
 *  schema = archive
 *   
 */
@SuppressWarnings("nls")
public class Settings
{
	/** Connection URL for the RDB */
	public static final String RDB_URL;

	/** Unqualified database schema, can be empty */
	public static final String SCHEMA;

	/** User for anonymous access */ 
	public static final String ANONYMOUS_USER;

	/** Password for anonymous access */
	public static final String ANONYMOUS_PASSWORD;


	// Load properties from file
	static
	{
		// Default settings
		Properties settings = new Properties();
		// These defaults stay for every key the file lacks, and for all keys when the file cannot
		// be read.
		settings.setProperty("rdb_url", "jdbc:mysql://localhost/archive");
		settings.setProperty("schema", "");
		settings.setProperty("anonymous_user", "user");
		settings.setProperty("anonymous_password", "password");

		// Try to load from file
		try
		{
			// The system property picks the file, with "archive.properties" used when it is unset.
			final String settings_file = System.getProperty("web.archive.settings",
					"archive.properties");
			if (settings_file != null)
			{
				// A name starting with "/" is read from the file system. Any other name is a
				// class-path resource, resolved relative to the package of Settings.
				if (settings_file.startsWith("/"))
				{
					try (FileInputStream stream = new FileInputStream(settings_file))
					{
						settings.load(stream);
					}
				}
				else
					settings.load(Settings.class.getResourceAsStream(settings_file));
			}
		}
		catch (Exception ex)
		{
			// Load errors are only printed, so the class still initializes with the defaults.
			ex.printStackTrace();
		}

		// Use final settings per property or default settings
		RDB_URL = settings.getProperty("rdb_url");
		SCHEMA = settings.getProperty("schema");
		ANONYMOUS_USER = settings.getProperty("anonymous_user");
		ANONYMOUS_PASSWORD = settings.getProperty("anonymous_password");
	}

	/** @param user User that needs to connect to RDB
	 *  @return Database connection
	 *  @throws Exception on error
	 */
	public static Connection getConnection(final User user) throws Exception
	{
		// Without a user, the connection uses the anonymous account from the settings.
		if (user == null)
			return RDB.connectDirectly(RDB_URL, ANONYMOUS_USER, ANONYMOUS_PASSWORD);
		return RDB.connectDirectly(RDB_URL, user.getUser(), user.getPassword());
	}
}
