package web.common.java.archive;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import web.common.java.rdb.RDB;

/**
 * Simplified access to the samples of the Archive RDB.
 * 
 * <p>Severity names are read once and cached.
 * Samples are returned via a {@link ValueIterator}.
 */
@SuppressWarnings("nls")
public class Archive
{
    /** Prefix for all usages of implied schema name <code>chan_arch.</code> */
    private static final String PREFIX = "chan_arch.";
    
    /** Query timeout in seconds */
    private static final int TIMEOUT_SEC = 300;

    /** RDB connection, must remain "open" */
    final private Connection connection;
    
    /** Schema prefix, either "" or "chan_arch." for Oracle */
    final private String schema;
    
    /** Severity ID -> name lookup */
    final private Map<Integer, String> severities;

    /** Initialize
     *  @param connection RDB connection. Must remain "open"!
     *  @throws Exception on error
     */
    public Archive(final Connection connection) throws Exception
    {
        this.connection = connection;
        // Oracle schema?
        if (RDB.isOracle(connection))
            schema = PREFIX;
        else // Other RDB, no schema
            schema = "";
        // The schema prefix must be set before this call, because the severity query uses it.
        severities = getSeverities();
    }

    /** @return Map of severity-id to string  */
    @SuppressWarnings("boxing")
    private Map<Integer, String> getSeverities() throws Exception
    {
        final Map<Integer, String> severities = new HashMap<Integer, String>();
        final PreparedStatement statement = connection.prepareStatement(
                "SELECT severity_id, name FROM " + schema + "severity");
        try
        {
            final ResultSet result = statement.executeQuery();
            while (result.next())
                severities.put(result.getInt(1), result.getString(2));
            // If executeQuery or next throws, closing the statement in the finally block also
            // releases the result set.
            result.close();
        }
        finally
        {
            statement.close();
        }
        return severities;
    }

    /** To efficiently handle value iteration data,
     *  <code>ValueIterator</code> implementations have to operate on the 
     *  {@link ResultSet} received from the RDB query.
     *  
     *  <p>The <code>Archive</code> caches the severity names.
     *  
     *  @param id Severity ID from sample
     *  @return Severity text or <code>null</code>
     */
    String getSeverity(final int id)
    {
        // An id missing from the severity table gives null. The map is filled once in the
        // constructor, so severities added to the RDB later are not seen.
        return severities.get(id);
    }
    
    /** Obtain 'raw', unoptimized samples
     *  @param name Channel name
     *  @param start Start time
     *  @param end End time
     *  @return {@link ValueIterator} for reading the data
     *  @throws Exception on error
     */
    public ValueIterator getRawData(final String name, Date start, final Date end)
            throws Exception
    {
        // Fails with "Unknown channel" before any sample query runs.
        final int channel_id = getChannelId(name);
        // Locate a sample that's right before the given start time:
        start = getFirstSampleTime(channel_id, start);
        final String sql;
        // The Oracle query selects no nanosecs column and uses BETWEEN, which includes both ends
        // just like the other branch. Other RDBs return nanosecs as a seventh column and use it to
        // order samples that share one smpl_time.
        if (RDB.isOracle(connection))
        {
            sql = "SELECT smpl_time, severity_id, status_id, num_val, float_val, str_val " +
                  "FROM " + schema + "sample" +
                  "   WHERE channel_id=?" +
                  "     AND smpl_time BETWEEN ? AND ?" +
                  "   ORDER BY smpl_time"; 
        }
        else
        {
            sql = "SELECT smpl_time, severity_id, status_id, num_val, float_val, str_val, nanosecs " +
                  "FROM " + schema + "sample" +
                  "   WHERE channel_id=?" +
                  "     AND smpl_time>=? AND smpl_time<=?" +
                  "   ORDER BY smpl_time, nanosecs"; 
         }
        // The statement stays open because it is handed to the iterator with its result set.
        // Closing the statement here would also close that result set.
        final PreparedStatement statement = connection.prepareStatement(sql);
        statement.setQueryTimeout(TIMEOUT_SEC);
        statement.setFetchDirection(ResultSet.FETCH_FORWARD);
        // Rows are read forward only, 1000 per round trip.
        statement.setFetchSize(1000);
        statement.setInt(1, channel_id);
        statement.setTimestamp(2, new Timestamp(start.getTime()));
        statement.setTimestamp(3, new Timestamp(end.getTime()));
        final ResultSet result;
        try
        {
            result = statement.executeQuery();
        }
        catch (Exception ex)
        {
            // Without a result, no iterator takes the statement over
            statement.close();
            throw ex;
        }
        return new RawValueIterator(this, statement, result);
    }

    /** Obtain optimized samples
     *  @param name Channel name
     *  @param start Start time
     *  @param end End time
     *  @param count Number of desired values
     *  @return {@link ValueIterator} for reading the data
     *  @throws Exception on error
     */
    public ValueIterator getOptimizedData(final String name, final Date start, final Date end, final int count)
            throws Exception
    {
        // The channel lookup runs before the Oracle check, so an unknown name is reported as such
        // on any RDB.
        final int channel_id = getChannelId(name);
        // Only supported for Oracle
        if (!RDB.isOracle(connection))
            throw new Exception("Only supported for Oracle RDB");
        // PREFIX is used directly, since this call only runs on Oracle, where schema equals
        // PREFIX.
        final CallableStatement statement = connection.prepareCall(
                "begin ? := " + PREFIX + "archive_reader_pkg.get_browser_data(?, ?, ?, ?); end;"
        );
        statement.setQueryTimeout(TIMEOUT_SEC);
        statement.setFetchDirection(ResultSet.FETCH_FORWARD);
        statement.setFetchSize(1000);
        // -10: Oracle cursor type
        statement.registerOutParameter(1, -10);
        statement.setInt(2, channel_id);
        statement.setTimestamp(3, new Timestamp(start.getTime()));
        statement.setTimestamp(4, new Timestamp(end.getTime()));
        statement.setInt(5, count);
        statement.execute();
        // Out parameter 1 is the cursor registered above, and it is read as a ResultSet.
        final ResultSet result = (ResultSet) statement.getObject(1);
        // The cursor is its own result set, so its fetch size is set as well.
        result.setFetchSize(1000);

        // Detect optimized samples by looking at result meta-data:
        // Optimized results have 9 columns
        final ResultSetMetaData meta = result.getMetaData();
        final int N = meta.getColumnCount();
        // Only the column count picks the iterator. Any result without 9 columns is read as raw
        // rows.
        if (N == 9)
            return new OptimizedValueIterator(this, statement, result);
        // All else: Fall back to full resolution, ignoring 'count'
        return new RawValueIterator(this, statement, result);
    }

    /** @param name Channel name
     *  @return Channel ID
     *  @throws Exception on error, including no such channel
     */
    private int getChannelId(final String name) throws Exception
    {
        // For a duplicate name, the first row's id is returned. The finally block closes the
        // statement also when the name is unknown.
        final PreparedStatement statement = connection.prepareStatement(
                "SELECT channel_id FROM " + schema + "channel WHERE name=?"
        );
        try
        {
            statement.setString(1, name);
            final ResultSet result = statement.executeQuery();
            if (! result.next())
                throw new Exception("Unknown channel " + name);
            return result.getInt(1);
        }
        finally
        {
            statement.close();
        }
    }
    
    /** Locate the time of the last sample
     *  for <code>channel_id</code> at or before <code>start</code>.
     *  
     *  @param channel_id Channel ID 
     *  @param start Requested start time
     *  @return Time of that sample, or <code>start</code> if there is none
     */
    private Date getFirstSampleTime(final int channel_id, final Date start) throws Exception
    {
        final String sql;
        // Oracle assigns ROWNUM before ORDER BY within one query. So the sort happens in a
        // subquery, and ROWNUM=1 then takes the newest row. Other RDBs use LIMIT 1.
        if (RDB.isOracle(connection))
            sql = "SELECT smpl_time " +
                  "FROM (SELECT smpl_time FROM " + schema + "sample WHERE channel_id=? AND smpl_time<=?" +
                        " ORDER BY smpl_time DESC) " +
                  "WHERE ROWNUM=1";
        else 
            sql = "SELECT smpl_time FROM " + schema + "sample WHERE channel_id=? AND smpl_time<=? " +
                  "ORDER BY smpl_time DESC LIMIT 1";
        final PreparedStatement statement = connection.prepareStatement(sql);
        try
        {
            statement.setInt(1, channel_id);
            statement.setTimestamp(2, new Timestamp(start.getTime()));
            final ResultSet result = statement.executeQuery();
            // With no sample at or before start, the raw query begins at the requested start.
            if (! result.next())
                return start;
            return result.getTimestamp(1);
        }
        finally
        {
            statement.close();
        }
    }
}
