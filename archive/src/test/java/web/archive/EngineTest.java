/*
 * Lists, looks up, inserts and deletes engines in a live database reached through the Settings
 * URL. The listing test uses the anonymous account and needs at least one engine already stored.
 * The insert test uses the test account, counts engines before and after adding one, then deletes
 * it again. Each test closes its own connection in a finally block.
 */
package web.archive;

import java.sql.Connection;

import org.junit.Assert;
import org.junit.Test;

import web.archive.model.Archive;
import web.archive.model.Engine;
import web.common.java.rdb.RDB;

/** Test of Archive engine operations
 * @see Archive
 */
public class EngineTest
{
    @Test
    public void testEngineList() throws Exception
    {
    	// Connect without account
        Connection connection = RDB.connectDirectly(Settings.RDB_URL, Settings.ANONYMOUS_USER, Settings.ANONYMOUS_PASSWORD);
        try
        {
        	// Get engines
        	Engine[] engines = Archive.getEngines(connection);
        	System.out.println("Engines:");
        	for (Engine engine : engines)
        		System.out.println(engine);
        	// Fails on an empty engine table.
        	Assert.assertTrue(engines.length > 0);
        	// Get one engine by id
        	Engine engine = Archive.getEngine(connection, engines[0].getId());
        	// Relies on Engine equality between the listed engine and the one fetched by its id.
        	Assert.assertEquals(engine, engines[0]);
        }
        finally
        {
        	connection.close();
        }
    }

    @Test
    public void testAddDelete() throws Exception
    {
    	// Connect with test account
        Connection connection = RDB.connectDirectly(Settings.RDB_URL, "archive", "$archive");
        try
        {
        	// Get engine list
        	Engine[] engines = Archive.getEngines(connection);
        	int orig = engines.length;
        	// Insert new engine
        	Engine added = Archive.addEngine(connection, new Engine(-1, "TestInsert", "Test", "http://test"));
        	Engine found = Archive.getEngine(connection, added.getId());

        	// List engines again
        	engines = Archive.getEngines(connection);
        	System.out.println("Engines with added test:");
        	for (Engine engine : engines)
        		System.out.println(engine);
        	int later = engines.length;

        	// Clean up the added engine
        	Archive.deleteEngine(connection, added.getId());

        	// Checked after the delete so the test engine is removed even on failure; for example
        	// 3 engines before should give 4 after, if no other client changes the table
        	// meanwhile.
        	Assert.assertEquals(orig+1, later);
        	Assert.assertEquals(found, added);
        	System.out.println("testAddDeleteEngine completed");
        }
        finally
        {
        	connection.close();
        }
    }
}
