/*
 * Reads and writes the engine, group and channel tables of the archive RDB through static calls
 * that each run on the caller's connection and leave it open. Every public call builds its SQL
 * from table names that table() may prefix with a schema and passes values as statement parameters
 * through set(). Reads go through query(), which maps each result row to an object with a Row
 * lambda, and writes go through update(), which returns an insert's generated key. Engine and
 * group inserts rebuild the object with the new ID, while a channel insert reads the whole row
 * back so the result carries its group and sample count.
 */
package web.archive.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import web.archive.Settings;

/** Engines, groups and channels of the archive RDB.
 *
 *  <p>Each call runs on the connection it is given.
 */
@SuppressWarnings("nls")
public class Archive
{
    /** @return Table name, prefixed with the schema when there is one */
    private static String table(final String name)
    {
        // With an empty schema the bare name is used; a schema s turns smpl_eng into s.smpl_eng.
        // The SQL constants below call this when the class is initialized, so the schema in effect
        // at that moment is the one used from then on.
        return Settings.SCHEMA.isEmpty() ? name : Settings.SCHEMA + "." + name;
    }

    /** @return The statement with the given parameters set */
    private static PreparedStatement set(final PreparedStatement statement,
            final Object... parameters) throws Exception
    {
        // JDBC parameters count from 1, so value i goes to placeholder i+1, and setObject lets
        // Integer, Double and String values share this one path.
        for (int i=0; i<parameters.length; ++i)
            statement.setObject(i+1, parameters[i]);
        return statement;
    }

    /** Run an insert, update or delete
     *  @return Generated key of an insert, else -1
     */
    private static int update(final Connection connection, final String sql,
            final Object... parameters) throws Exception
    {
        // Keys are requested for every statement, so the same helper serves inserts as well as the
        // update and delete calls, whose callers ignore the result.
        final PreparedStatement statement =
            set(connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), parameters);
        try
        {
            statement.executeUpdate();
            final ResultSet keys = statement.getGeneratedKeys();
            // Only the first column of the first key row is read, and a statement that yields no
            // key row gives -1. The keys result is released when the statement closes below.
            return keys.next() ? keys.getInt(1) : -1;
        }
        finally
        {
            // Closing in finally also covers a failed executeUpdate, so no statement stays open on
            // the caller's connection.
            statement.close();
        }
    }

    /** Reads one object from the current row of a result */
    private interface Row<T>
    {
        /**
         * Called once per row while the cursor is on it; implementations read columns by position,
         * so each depends on the column order of its matching SELECT.
         */
        T read(ResultSet result) throws Exception;
    }

    /** @return Objects read from each row that sql with the given parameters returns */
    private static <T> List<T> query(final Connection connection, final Row<T> row,
            final String sql, final Object... parameters) throws Exception
    {
        // All rows are read inside the try because closing the statement also closes its result;
        // the list is returned afterwards and is empty when nothing matched.
        final List<T> objects = new ArrayList<T>();
        final PreparedStatement statement = set(connection.prepareStatement(sql), parameters);
        try
        {
            final ResultSet result = statement.executeQuery();
            while (result.next())
                objects.add(row.read(result));
        }
        finally
        {
            statement.close();
        }
        return objects;
    }

    /** @return First of the objects or <code>null</code> */
    private static <T> T first(final List<T> objects)
    {
        // The single-row lookups rely on this to give null for no match; when several rows match,
        // only the first in the query's order is kept.
        return objects.isEmpty() ? null : objects.get(0);
    }

    // Engines

    private static final String ENGINE_SQL = "SELECT eng_id, name, descr, url FROM " + table("smpl_eng");

    /**
     * Columns 1 to 4 follow ENGINE_SQL: eng_id, name, descr, url.
     */
    private static final Row<Engine> ENGINE = result -> new Engine(result.getInt(1),
            result.getString(2), result.getString(3), result.getString(4));

    public static Engine[] getEngines(final Connection connection) throws Exception
    {
        // toArray with an empty array returns a new array of exactly the list's size, kept in name
        // order.
        return query(connection, ENGINE, ENGINE_SQL + " ORDER BY name").toArray(new Engine[0]);
    }

    /** @return Engine or <code>null</code> */
    public static Engine getEngine(final Connection connection, final int id) throws Exception
    {
        return first(query(connection, ENGINE, ENGINE_SQL + " WHERE eng_id=?", id));
    }

    /** @return Added engine with its ID */
    public static Engine addEngine(final Connection connection, final Engine engine) throws Exception
    {
        // The passed engine's ID is not written; the RDB assigns one, update() returns it, and a
        // new Engine carries it, so the argument itself is unchanged. When no key comes back the
        // returned ID is -1.
        final int id = update(connection, "INSERT INTO " + table("smpl_eng") + " (name, descr, url) VALUES (?, ?, ?)",
                              engine.getName(), engine.getDescription(), engine.getUrl());
        return new Engine(id, engine.getName(), engine.getDescription(), engine.getUrl());
    }

    public static void editEngine(final Connection connection, final Engine engine) throws Exception
    {
        // The engine's ID selects the row and the other three columns are overwritten; an ID with
        // no row changes nothing and raises no error.
        update(connection, "UPDATE " + table("smpl_eng") + " SET name=?, descr=?, url=? WHERE eng_id=?",
               engine.getName(), engine.getDescription(), engine.getUrl(), engine.getId());
    }

    /**
     * Deleting an ID that no row has does nothing.
     */
    public static void deleteEngine(final Connection connection, final int id) throws Exception
    {
        update(connection, "DELETE FROM " + table("smpl_eng") + " WHERE eng_id=?", id);
    }

    // Groups

    private static final String GROUP_SQL = "SELECT grp_id, name, descr, eng_id FROM " + table("chan_grp");

    /**
     * Column 4 is the owning engine's ID.
     */
    private static final Row<Group> GROUP = result -> new Group(result.getInt(1),
            result.getString(2), result.getString(3), result.getInt(4));

    public static Group[] getGroups(final Connection connection, final int engine_id) throws Exception
    {
        // Only groups of the given engine come back, ordered by name.
        return query(connection, GROUP, GROUP_SQL + " WHERE eng_id=? ORDER BY name", engine_id).toArray(new Group[0]);
    }

    /** @return Group or <code>null</code> */
    public static Group getGroup(final Connection connection, final int id) throws Exception
    {
        return first(query(connection, GROUP, GROUP_SQL + " WHERE grp_id=?", id));
    }

    /** @return Added group with its ID */
    public static Group addGroup(final Connection connection, final Group group) throws Exception
    {
        // As with engines, the group's own ID is not written and the returned copy holds the
        // generated one.
        final int id = update(connection, "INSERT INTO " + table("chan_grp") + " (name, descr, eng_id) VALUES (?, ?, ?)",
                              group.getName(), group.getDescription(), group.getEngineId());
        return new Group(id, group.getName(), group.getDescription(), group.getEngineId());
    }

    public static void editGroup(final Connection connection, final Group group) throws Exception
    {
        // The engine ID is written too, so this call can also move a group to another engine.
        update(connection, "UPDATE " + table("chan_grp") + " SET name=?, descr=?, eng_id=? WHERE grp_id=?",
               group.getName(), group.getDescription(), group.getEngineId(), group.getId());
    }

    public static void deleteGroup(final Connection connection, final int id) throws Exception
    {
        update(connection, "DELETE FROM " + table("chan_grp") + " WHERE grp_id=?", id);
    }

    // Channels

    private static final String CHANNEL_SQL =
        "SELECT c.channel_id, c.name, c.descr, c.retent_id, c.retent_val, c.smpl_mode_id, c.smpl_val, c.smpl_per," +
        " (SELECT COUNT(*) FROM " + table("sample") + " s WHERE s.channel_id=c.channel_id)," +
        " g.grp_id, g.name, g.descr, g.eng_id" +
        " FROM " + table("channel") + " c LEFT JOIN " + table("chan_grp") + " g ON c.grp_id=g.grp_id";

    /** Channel with its group, <code>null</code> when it is in none */
    private static final Row<Channel> CHANNEL = result ->
    {
        // Column 9 is the sample count from the subquery, and columns 10 to 13 come from the LEFT
        // JOIN, so a channel without a group still yields a row with those columns NULL. getInt
        // gives 0 for NULL, so wasNull decides: a NULL grp_id gives a null group, while grp_id 5
        // builds Group 5 with its name, descr and engine.
        final int grp_id = result.getInt(10);
        final Group group = result.wasNull() ? null
            : new Group(grp_id, result.getString(11), result.getString(12), result.getInt(13));
        // The group comes first, then channel columns 1 to 8 in SELECT order, with the sample
        // count last.
        return new Channel(group, result.getInt(1), result.getString(2), result.getString(3),
                           result.getInt(4), result.getDouble(5), result.getInt(6),
                           result.getDouble(7), result.getDouble(8), result.getInt(9));
    };

    /** @return Channel or <code>null</code> */
    public static Channel getChannel(final Connection connection, final int id) throws Exception
    {
        return first(query(connection, CHANNEL, CHANNEL_SQL + " WHERE c.channel_id=?", id));
    }

    /** @return Channel or <code>null</code> when no channel has that name */
    public static Channel getChannel(final Connection connection, final String name) throws Exception
    {
        // When several channels share the name, only the first row returned is kept.
        return first(query(connection, CHANNEL, CHANNEL_SQL + " WHERE c.name=?", name));
    }

    /** @return Channels of the group */
    public static Channel[] getChannels(final Connection connection, final int grp_id) throws Exception
    {
        // A channel whose grp_id is NULL never matches, since comparing NULL with '=' is not true.
        return query(connection, CHANNEL, CHANNEL_SQL + " WHERE c.grp_id=? ORDER BY c.name", grp_id).toArray(new Channel[0]);
    }

    /** @return Channels whose names start with the SQL LIKE pattern */
    public static Channel[] getChannels(final Connection connection, final String pattern) throws Exception
    {
        // A '%' is appended, so the pattern matches name prefixes: servlets_test_p becomes
        // servlets_test_p%, which matches servlets_test_p1 but not servlets_test_q1. LIKE
        // wildcards in the pattern itself, including '_', keep their meaning.
        return query(connection, CHANNEL, CHANNEL_SQL + " WHERE c.name LIKE ? ORDER BY c.name", pattern + "%").toArray(new Channel[0]);
    }

    /** @return Added channel with its ID and group */
    public static Channel addChannel(final Connection connection, final Channel channel) throws Exception
    {
        // The channel must have a group, because its ID is read here; the channel's own ID is not
        // written and the RDB assigns one.
        final int id = update(connection, "INSERT INTO " + table("channel") +
                " (name, descr, grp_id, retent_id, retent_val, smpl_mode_id, smpl_val, smpl_per)" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                channel.getName(), channel.getDescription(), channel.getGroup().getId(),
                channel.getRetention(), channel.getRetentionValue(), channel.getSampleModeId(),
                channel.getSampleValue(), channel.getSamplePeriod());
        // Reading the row back fills in the new ID, the full group and the sample count; if no key
        // came back, this looks up ID -1 and returns null.
        return getChannel(connection, id);
    }

    public static void editChannel(final Connection connection, final Channel channel) throws Exception
    {
        // Every column is overwritten from the object and the group's ID is read, so the group
        // must not be null; unlinkChannel is the call that clears it.
        update(connection, "UPDATE " + table("channel") +
                " SET name=?, descr=?, grp_id=?, retent_id=?, retent_val=?, smpl_mode_id=?, smpl_val=?, smpl_per=?" +
                " WHERE channel_id=?",
                channel.getName(), channel.getDescription(), channel.getGroup().getId(),
                channel.getRetention(), channel.getRetentionValue(), channel.getSampleModeId(),
                channel.getSampleValue(), channel.getSamplePeriod(), channel.getId());
    }

    /** @param column One of the channel's columns: name, descr, retent_id, retent_val,
     *                smpl_mode_id, smpl_per, smpl_val
     */
    public static void editChannelParameter(final Connection connection, final int id,
            final String column, final String value) throws Exception
    {
        // The column name goes into the SQL text because identifiers cannot be statement
        // parameters, while the value is bound as a string.
        update(connection, "UPDATE " + table("channel") + " SET " + column + "=? WHERE channel_id=?", value, id);
    }

    public static void linkChannel(final Connection connection, final int id, final int grp_id) throws Exception
    {
        // Only grp_id changes; the other columns of the channel stay as they are.
        update(connection, "UPDATE " + table("channel") + " SET grp_id=? WHERE channel_id=?", grp_id, id);
    }

    /** Leave the channel in no group */
    public static void unlinkChannel(final Connection connection, final int id) throws Exception
    {
        // The group's own row is left untouched.
        update(connection, "UPDATE " + table("channel") + " SET grp_id=NULL WHERE channel_id=?", id);
    }

    public static void deleteChannel(final Connection connection, final int id) throws Exception
    {
        update(connection, "DELETE FROM " + table("channel") + " WHERE channel_id=?", id);
    }

    // Lookup tables

    private static final Row<String> NAME = result -> result.getString(1);

    /** @return Name of the sample mode */
    public static String getModeName(final Connection connection, final int mode_id) throws Exception
    {
        // NAME reads the single selected column, and an unknown ID gives null through first().
        return first(query(connection, NAME, "SELECT name FROM " + table("smpl_mode") + " WHERE smpl_mode_id=?", mode_id));
    }

    /** @return Name of the retention type */
    public static String getRetentionType(final Connection connection, final int retent_id) throws Exception
    {
        return first(query(connection, NAME, "SELECT name FROM " + table("retent") + " WHERE retent_id=?", retent_id));
    }
}
