package web.archive;

import java.sql.Connection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import web.archive.model.Archive;
import web.archive.model.Engine;
import web.archive.model.Group;
import web.common.java.rdb.RDB;

/** Test of Group operations
 * 
 * Prepare:
 *  must have RDB
 *  must have user 'archive'
 *  must have access to RDB for user 'archive'
 *  must have schema 'archive' (!of db 'archive')
 *  create connection, create engine (engine needed for groups)
 * 
 * Cleanup:
 *  remove engine (would be done in smoothest way when removing groups!)
 *  close connection
 */
public class GroupTest
{	
	private Connection connection;
    private Engine engine= null;
	
    /**
     * Each test gets its own connection and an engine, and cleanup below removes that engine
     * again.
     */
    @Before
    public void prepare() throws Exception
    {
        this.connection = RDB.connectDirectly(Settings.RDB_URL, "archive", "$archive");
        this.engine = Archive.addEngine(connection, new Engine(1,"GroupTest", "Test of group operations", ""));        
    }

    @After
    public void cleanup() throws Exception
    {        
        // Skipped when addEngine returned null, so cleanup only deletes what prepare created.
        if ( engine != null ) 
        	Archive.deleteEngine(connection, engine.getId());
        connection.close();
    }
    
	@Test
	public void testAddDeleteGroup() throws Exception
	{
		
		Engine added_engine2 = Archive.addEngine(connection, new Engine(-1, "TestInsert3", "Test", "http://test"));
		int orig = 0;
		
		Group added = Archive.addGroup( connection,  new Group(-1, "test_add_delete_group", "descr", added_engine2.getId() ) );
		Group found = Archive.getGroup(connection, added.getId());
		
		// Listing by the new engine's id gives exactly the one group added above.
		Group[] groups = Archive.getGroups(connection, added_engine2.getId());
		int  later = groups.length;
		System.out.println("Groups with added test:");
		for(Group group : groups)
			System.out.println(group);
		
		// Deleted before the checks so the group does not stay behind when one fails.
		Archive.deleteGroup(connection, found.getId());
		Assert.assertEquals(1,later);
		Assert.assertEquals(found.getName(), added.getName());
		
		// The engine goes last, after the group that refers to it is gone.
		Archive.deleteEngine(connection, added_engine2.getId());
		System.out.println("testAddDeleteGroup completed");
	}
}
