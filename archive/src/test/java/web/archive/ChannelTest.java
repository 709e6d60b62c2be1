package web.archive;

import java.sql.Connection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import web.archive.model.Archive;
import web.archive.model.Channel;
import web.archive.model.Engine;
import web.archive.model.Group;
import web.common.java.rdb.RDB;

/** Test of Channel operations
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
public class ChannelTest
{   
	private Connection connection;
    private Engine engine= null;
	
    /**
     * Each test gets its own connection and a fresh engine, and cleanup below removes that engine
     * again.
     */
    @Before
    public void prepare() throws Exception
    {
        this.connection = RDB.connectDirectly(Settings.RDB_URL, "archive", "$archive");
        engine = Archive.addEngine(connection, new Engine(1,"GroupTest", "Test of group operations", ""));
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
	public void testAddDeleteChannel() throws Exception
	{
		
		Engine added_engine1 = Archive.addEngine(connection, new Engine(-1,"test_add_delete_engine", "Test", "http://test"));
		int orig = 0;
	
		Group added_group1 = Archive.addGroup( connection,  new Group(-1,"test_add_delete_group", "descr", added_engine1.getId()) );
		Group found_group1 = Archive.getGroup(connection, added_group1.getId());
		
		// Groups are listed only for the engine just added, so the count covers this test's own
		// group alone.
		Group[] groups = Archive.getGroups(connection, added_engine1.getId());
		int  later = groups.length;
		System.out.println("Groups with added test:");
		for(Group group : groups)
			System.out.println(group);
		
		// The returned channel carries the id used below to read it back and to delete it.
		Channel added_channel = Archive.addChannel( connection, new Channel(added_group1, -1, "test_add_delete_channel", "Test add new channel...", 1, 0.0, 30, 0.0, 0.0, 0) );
		
		Assert.assertEquals( "test_add_delete_channel", added_channel.getName() );
		System.out.println("Saved channel id=" + added_channel.getId() + "  name=" + added_channel.getName() + "  descr=" + added_channel.getDescription() );
		
		Channel read_channel = Archive.getChannel( connection, added_channel.getId() );
		System.out.println("Read channel with id=" + added_channel.getId() + "  name=" + read_channel.getName() + "  descr=" + read_channel.getDescription() );
		
		// Checks come after the deletes, so the channel, group and engine are removed even when a
		// check fails.
		Archive.deleteChannel(connection, read_channel.getId()); //first channel - then group- otherwise foreign key violation
		Archive.deleteGroup(connection, found_group1.getId());
		// The engine goes last, after the group that refers to it is gone.
		Archive.deleteEngine(connection, added_engine1.getId());
		// Expects 1 because the engine was created in this test and holds only the group added
		// above.
		Assert.assertEquals(1,later);
		Assert.assertEquals(found_group1.getName(), added_group1.getName());
	}
   
	/** test for the pattern filter in getChannels */
	@Test
	public void testGetChannelsByPattern() throws Exception
    {
		Engine added_engine1 = Archive.addEngine(connection, new Engine(-1,"test_add_delete_engine", "Test", "http://test"));
		int orig = 0;
	
		Group added_group1 = Archive.addGroup( connection,  new Group(-1,"test_add_delete_group", "descr", added_engine1.getId()) );
		Group found_group1 = Archive.getGroup(connection, added_group1.getId());
		
		Group[] groups = Archive.getGroups(connection, added_engine1.getId());
		int  later = groups.length;
		System.out.println("Groups with added test:");
		for(Group group : groups)
			System.out.println(group);
		
		Channel ch1 = Archive.addChannel( connection, new Channel(added_group1, -1, "test_pattern_ek5_1", "...", 1, 0.0, 30, 0.0, 0.0, 0) );
		Channel ch2 = Archive.addChannel( connection, new Channel(added_group1, -1, "test_pattern_ek5_2", "...", 1, 0.0, 30, 0.0, 0.0, 0) );
		
		// Both channel names start with this pattern, so both must be found. Any other stored
		// channel matching it also raises the count above 2.
		Channel channels[] = Archive.getChannels(connection, "test_pattern_ek5");
		
		Archive.deleteChannel(connection, ch1.getId()); //first channel - then group- otherwise foreign key violation
    	Archive.deleteChannel(connection, ch2.getId()); //first channel - then group- otherwise foreign key violation
    	
		Archive.deleteGroup(connection, found_group1.getId());
		Archive.deleteEngine(connection, added_engine1.getId());
		Assert.assertEquals(channels.length, 2);
		Assert.assertEquals(1,later);
		Assert.assertEquals(found_group1.getName(), added_group1.getName());
    }

}
