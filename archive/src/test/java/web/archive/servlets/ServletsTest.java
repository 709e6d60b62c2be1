/*
 * Runs the archive web app's servlets against a live archive RDB and checks both their text or
 * JSON replies and the rows they leave behind, read through the model Archive class. Before each
 * test a Login post stores the user in the shared session, and that user opens a direct connection
 * on which a fresh engine and group are created. After each test, the channels named
 * servlets_test_..., the engine's groups and then the engine are deleted. Several tests count the
 * account's RDB connections around failing calls.
 */
package web.archive.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import web.archive.ServletCall;
import web.archive.Settings;
import web.archive.User;
import web.archive.model.Archive;
import web.archive.model.Channel;
import web.archive.model.Engine;
import web.archive.model.Group;

/** The web app's servlets, called as the container runs them, on the archive RDB */
@SuppressWarnings("nls")
public class ServletsTest
{
    private final ServletCall call = new ServletCall();
    private Connection connection;
    private Engine engine;
    private Group group;

    /** Log in, then add an engine with a group to work on */
    @Before
    public void login() throws Exception
    {
        // Login answers OK and puts a User under USER in the session, which the test reads back to
        // connect with the same account.
        assertEquals("OK", call.post(new Login(), "user", "archive", "password", "$archive"));
        connection = Settings.getConnection((User) call.attributes.get("USER"));
        // addEngine and addGroup ignore the -1 ID and return objects with the IDs the RDB
        // assigned.
        engine = Archive.addEngine(connection, new Engine(-1, "ServletsTest", "Test", "http://test"));
        group = Archive.addGroup(connection, new Group(-1, "ServletsTestGroup", "Test", engine.getId()));
    }

    @After
    public void cleanup() throws Exception
    {
        // Order matters: a group that still holds a channel cannot be deleted, as testGroups
        // expects, so channels go first, then groups, then the engine. The prefix is a LIKE
        // pattern, in which '_' matches any single character.
        for (Channel channel : Archive.getChannels(connection, "servlets_test_"))
            Archive.deleteChannel(connection, channel.getId());
        for (Group old : Archive.getGroups(connection, engine.getId()))
            Archive.deleteGroup(connection, old.getId());
        Archive.deleteEngine(connection, engine.getId());
        connection.close();
    }

    private Channel addChannel(final String name) throws Exception
    {
        // Each helper channel joins the test group with retention 1, mode 1 and zero values.
        return Archive.addChannel(connection, new Channel(group, -1, name, "d", 1, 0.0, 1, 0.0, 0.0, 0));
    }

    private Group addGroup(final String name) throws Exception
    {
        return Archive.addGroup(connection, new Group(-1, name, "Test", engine.getId()));
    }

    /** @return Number of connections that the archive account holds on the RDB,
     *          once the server has ended those that were closed
     */
    private int connections() throws Exception
    {
        // The half second lets the server end connections that servlets closed before counting;
        // the test's own connection is included in every count, so it cancels out.
        Thread.sleep(500);
        final ResultSet result = connection.createStatement().executeQuery(
            "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER='archive'");
        result.next();
        return result.getInt(1);
    }

    /** @return Entries of the JSON reply's "channels" list */
    private static JSONObject[] channels(final String json)
    {
        final JSONArray list = (JSONArray) ((JSONObject) JSONValue.parse(json)).get("channels");
        // The typed toArray works because every entry of the list is a JSON object.
        return (JSONObject[]) list.toArray(new JSONObject[list.size()]);
    }

    @Test
    public void testLoginErrors() throws Exception
    {
        // USER was set by the login in login(), so the final check shows that failed logins clear
        // it.
        assertEquals("Missing user name", call.post(new Login(), "password", "$archive"));
        assertEquals("Missing password", call.post(new Login(), "user", "archive"));
        assertTrue(call.post(new Login(), "user", "archive", "password", "wrong").startsWith("Cannot log on: "));
        assertNull(call.attributes.get("USER"));
    }

    @Test
    public void testEngines() throws Exception
    {
        // The reply is just OK, so the new engine is found by name to learn its ID.
        assertEquals("OK", call.post(new AddEngine(), "name", "ServletsTestAdded", "descr", "d", "url", "http://a"));
        Engine added = null;
        for (Engine found : Archive.getEngines(connection))
            if (found.getName().equals("ServletsTestAdded"))
                added = found;
        final int id = added.getId();
        assertEquals(new Engine(id, "ServletsTestAdded", "d", "http://a"), added);

        assertEquals("OK", call.post(new EditEngine(), "id", "" + id, "name", "ServletsTestEdited", "descr", "e", "url", "http://b"));
        assertEquals(new Engine(id, "ServletsTestEdited", "e", "http://b"), Archive.getEngine(connection, id));

        assertEquals("OK", call.post(new DeleteEngine(), "id", "" + id));
        assertNull(Archive.getEngine(connection, id));

        // Failed edits release their connection
        final int open = connections();
        // %101s pads x to 101 characters, a name the test expects the edit to reject.
        final String long_name = String.format("%101s", "x");
        // Failures carry the Cannot log on: prefix; the following delete fails because the test
        // engine still holds its group.
        assertTrue(call.post(new EditEngine(), "id", "" + engine.getId(), "name", long_name).startsWith("Cannot log on: "));
        assertTrue(call.post(new DeleteEngine(), "id", "" + engine.getId()).startsWith("Cannot log on: "));
        assertEquals(open, connections());
    }

    @Test
    public void testGroups() throws Exception
    {
        final String eng_id = "" + engine.getId();
        assertEquals("OK", call.post(new AddGroup(), "name", "added", "descr", "d", "eng_id", eng_id));
        final Group[] groups = Archive.getGroups(connection, engine.getId());
        // The group from login() plus the added one; the ID is picked by name, so the sort order
        // does not matter.
        assertEquals(2, groups.length);
        final int id = groups[0].getName().equals("added") ? groups[0].getId() : groups[1].getId();

        assertEquals("OK", call.post(new EditGroup(), "id", "" + id, "eng_id", eng_id, "name", "edited", "descr", "e"));
        assertEquals("edited", Archive.getGroup(connection, id).getName());
        assertEquals("e", Archive.getGroup(connection, id).getDescription());

        assertEquals("OK", call.post(new DeleteGroup(), "id", "" + id));
        assertNull(Archive.getGroup(connection, id));

        // Failed edits release their connection: unknown engine, group that holds a channel
        final int open = connections();
        // -1 names no engine, so this edit fails.
        assertTrue(call.post(new EditGroup(), "id", "" + group.getId(), "eng_id", "-1").startsWith("Cannot log on: "));
        addChannel("servlets_test_in_group");
        // With a channel in it, the group can no longer be deleted.
        assertTrue(call.post(new DeleteGroup(), "id", "" + group.getId()).startsWith("Cannot log on: "));
        assertEquals(open, connections());
    }

    @Test
    public void testAddChannel() throws Exception
    {
        final Channel free = addChannel("servlets_test_free");
        // free ends up with no group, while used keeps the test group.
        Archive.unlinkChannel(connection, free.getId());
        addChannel("servlets_test_used");
        final Group target = addGroup("target");

        // The name list mixes ', ' and ';' as separators and yields three names, answered in the
        // order given.
        final JSONObject[] reply = channels(call.post(new AddChannel(), "group_id", "" + target.getId(),
                "name", "servlets_test_new, servlets_test_free;servlets_test_used", "descr", "d",
                "retent", "1", "retent_val", "0", "mode", "1", "sample_val", "0", "period", "1"));
        assertEquals(3, reply.length);
        // Created and linked: now in the target group
        assertEquals(target.getName(), reply[0].get("grp_name"));
        assertEquals(target.getId(), Archive.getChannel(connection, "servlets_test_new").getGroup().getId());
        assertEquals(target.getName(), reply[1].get("grp_name"));
        assertEquals(target.getId(), Archive.getChannel(connection, "servlets_test_free").getGroup().getId());
        // Already in a group: that group and its engine
        assertEquals(group.getName(), reply[2].get("grp_name"));
        // servlets_test_used is reported with its existing group and that group's engine rather
        // than moved to target.
        assertEquals(engine.getName(), reply[2].get("eng_name"));
    }

    @Test
    public void testEditChannel() throws Exception
    {
        final int id = addChannel("servlets_test_edit").getId();
        final Group target = addGroup("target");
        assertEquals("OK", call.post(new EditChannel(), "grp_id", "" + target.getId(), "id", "" + id,
                "name", "servlets_test_edited", "descr", "e", "retent", "2", "retent_val", "7",
                "mode", "2", "sample_val", "0.5", "period", "10"));
        final Channel edited = Archive.getChannel(connection, id);
        assertEquals("servlets_test_edited", edited.getName());
        assertEquals(target.getId(), edited.getGroup().getId());
        assertEquals(2, edited.getRetention());
        assertEquals(7.0, edited.getRetentionValue(), 0.0);
        assertEquals(2, edited.getSampleModeId());
        assertEquals(0.5, edited.getSampleValue(), 0.0);
        assertEquals(10.0, edited.getSamplePeriod(), 0.0);

        // An unknown group fails and releases the connection
        final int open = connections();
        assertTrue(call.post(new EditChannel(), "grp_id", "-1", "id", "" + id, "retent", "1", "retent_val", "0",
                "mode", "1", "sample_val", "0", "period", "0").startsWith("Cannot log on: "));
        assertEquals(open, connections());
    }

    @Test
    public void testEditChannels() throws Exception
    {
        final int a = addChannel("servlets_test_a").getId();
        final int b = addChannel("servlets_test_b").getId();
        // a is renamed and gets a new mode and period, b may not take a's new name
        final JSONObject[] reply = channels(call.post(new EditChannels(), "grp_id", "" + group.getId(),
                "ids", "," + a + "," + b, "names", ",servlets_test_a2,servlets_test_a2",
                "descrs", ",d,d", "retent_vals", ",0,0", "sample_vals", ",0,0",
                "periods", ",5,0", "modes", ",2,1", "retents", ",1,1"));
        // Each list starts with a comma and entries line up by position, so entry 1 is a and entry
        // 2 is b. Four entries come back: a's name, mode and period changes, each with old and new
        // value, then b's rejected rename, because a already took servlets_test_a2.
        assertEquals(4, reply.length);
        assertEquals("name", reply[0].get("parameter"));
        assertEquals("servlets_test_a2", reply[0].get("value"));
        assertEquals("servlets_test_a", reply[0].get("old_value"));
        assertEquals("mode", reply[1].get("parameter"));
        // Mode IDs are reported by name: 2 as Scan, replacing 1 as Monitor.
        assertEquals("Scan", reply[1].get("value"));
        assertEquals("Monitor", reply[1].get("old_value"));
        assertEquals("period", reply[2].get("parameter"));
        assertEquals("5", reply[2].get("value"));
        // The new period is echoed as posted text, while the old one comes from the RDB as a
        // number.
        assertEquals(0.0, reply[2].get("old_value"));
        assertEquals("is already used in engine ServletsTest, group ServletsTestGroup", reply[3].get("value"));

        // Only a changed; b keeps its old name.
        assertEquals("servlets_test_a2", Archive.getChannel(connection, a).getName());
        assertEquals(5.0, Archive.getChannel(connection, a).getSamplePeriod(), 0.0);
        assertEquals("servlets_test_b", Archive.getChannel(connection, b).getName());

        // Numbers with spaces around them
        final JSONObject[] spaced = channels(call.post(new EditChannels(), "grp_id", "" + group.getId(),
                "ids", "," + b, "names", ",servlets_test_b", "descrs", ",d", "retent_vals", ",0",
                "sample_vals", ",0", "periods", ",0", "modes", ", 2 ", "retents", ", 2 "));
        // b's mode and retention, posted as ' 2 ', are still read as 2, giving two changes, and
        // fields that stay the same add no entry.
        assertEquals(2, spaced.length);
        assertEquals("Days", spaced[0].get("value"));
        assertEquals("Scan", spaced[1].get("value"));
    }

    @Test
    public void testUnlinkChannel() throws Exception
    {
        final int id = addChannel("servlets_test_unlink").getId();
        assertEquals("OK", call.post(new UnlinkChannel(), "id", "" + id));
        // After unlinking, the LEFT JOIN finds no group, so getGroup() is null.
        assertNull(Archive.getChannel(connection, id).getGroup());
    }

    @Test
    public void testGetChannelNamesByPattern() throws Exception
    {
        addChannel("servlets_test_p1");
        addChannel("servlets_test_q1");
        // A new session, not logged on
        final String json = new ServletCall().post(new GetChannelNamesByPattern(), "pattern", "servlets_test_p");
        // A fresh ServletCall has an empty session, so this shows the lookup works without a
        // login; only p1 matches the prefix, and the reply is compared as exact JSON text.
        assertEquals("{\"channels\":[{\"name\":\"servlets_test_p1\"}]}", json);
    }
}
