/*
 * Runs Archive against a live archive database, so both tests need a reachable database that holds
 * recent samples. One connection is opened before all tests and closed after them, and each test
 * builds its own Archive on it. Each test reads the last ten minutes of one channel, prints every
 * sample and asserts that at least one came back.
 */
package web.common.java.archive;

import java.sql.Connection;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import web.common.java.data.Value;
import web.common.java.rdb.RDB;

/** JUnit test of the {@link Archive}.
 *  
 *  Requires an archive RDB with data in it.
 */
@SuppressWarnings("nls")
public class ArchiveTest
{
    private static Connection connection;

    @BeforeClass
    public static void connect() throws Exception
    {
        connection = RDB.connectDirectly(RDB.CLUSTER_URL, RDB.REPORT_USER, RDB.REPORT_PASSWORD);
    }

    @AfterClass
    public static void disconnect() throws Exception
    {
        connection.close();
    }

    @Test
    public void testRawArchiveReadout() throws Exception
    {
        final Archive archive = new Archive(connection);
        final Date now = new Date();
        // 1000*60*10 ms is 600000 ms, or ten minutes before now.
        final Date start = new Date(now.getTime()-1000*60*10);
        ValueIterator values = archive.getRawData("DTL_LLRF:IOC1:Load", start, now);
        int count = 0;
        Value value;
        while ((value = values.next()) != null)
        {
            System.out.println(value);
            ++count;
        }
        System.out.println("Got " + count + " values");
        Assert.assertTrue(count > 0);
    }
    
    @Test
    public void testOptimizedArchiveReadout() throws Exception
    {
        final Archive archive = new Archive(connection);
        final Date now = new Date();
        final Date start = new Date(now.getTime()-1000*60*10);
        // Asks for about 10 values, but getOptimizedData throws on a non-Oracle connection, and a
        // result without 9 columns falls back to raw samples that ignore the count.
        ValueIterator values = archive.getOptimizedData("DTL_LLRF:IOC1:Load", start, now, 10);
        int count = 0;
        Value value;
        // Reading until null lets OptimizedValueIterator close its result set and statement.
        while ((value = values.next()) != null)
        {
            System.out.println(value);
            ++count;
        }
        System.out.println("Got " + count + " values");
        Assert.assertTrue(count > 0);
    }
}
