package web.common.java.rdb;

import java.sql.Connection;
import java.sql.DriverManager;

/** RDB connection helpers.
 *
 *  <p>The archive RDB and its read account are taken from the system properties
 *  web.common.java.rdb.cluster_url, .report_user and .report_password,
 *  defaulting to the local archive RDB.
 */
@SuppressWarnings("nls")
public class RDB
{
    /** URL of the archive RDB */
    public static final String CLUSTER_URL =
        System.getProperty("web.common.java.rdb.cluster_url", "jdbc:mysql://localhost/archive");

    /** Read account of the archive RDB */
    public static final String REPORT_USER =
        System.getProperty("web.common.java.rdb.report_user", "report");

    /** Password of the read account */
    public static final String REPORT_PASSWORD =
        System.getProperty("web.common.java.rdb.report_password", "$report");

    /** @return New connection to the RDB at url */
    public static Connection connectDirectly(final String url, final String user,
            final String password) throws Exception
    {
        return DriverManager.getConnection(url, user, password);
    }

    /** @return <code>true</code> if the connection is to an Oracle RDB */
    public static boolean isOracle(final Connection connection) throws Exception
    {
        return connection.getMetaData().getDatabaseProductName().toLowerCase().contains("oracle");
    }
}
