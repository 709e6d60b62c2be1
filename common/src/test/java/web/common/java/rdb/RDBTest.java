/*
 * Connects directly to a MySQL and an Oracle database and checks that RDB.isOracle tells them
 * apart, closing each connection afterwards.
 */
package web.common.java.rdb;

import java.sql.Connection;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test for the web.common.java.rdb package.
 */
@SuppressWarnings("nls")
public class RDBTest
{
    @Test
    public void testMySQL() throws Exception
    {
        // The basic web data base is the `log` DB
        final Connection connection =
            RDB.connectDirectly("jdbc:mysql://web.example/log",
                                "log", "password");
        Assert.assertNotNull(connection);
        // A MySQL connection must not be reported as Oracle.
        Assert.assertFalse(RDB.isOracle(connection));
        connection.close();
    }

    @Test
    public void testOracle() throws Exception
    {
        final Connection connection =
            RDB.connectDirectly(RDB.CLUSTER_URL,
                                RDB.REPORT_USER, RDB.REPORT_PASSWORD);
        Assert.assertNotNull(connection);
        // The cluster URL and report account constants from RDB must yield an Oracle connection.
        Assert.assertTrue(RDB.isOracle(connection));
        connection.close();
    }
}
