package web.common.java.archive;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import web.common.java.data.DoubleValue;
import web.common.java.data.StringValue;
import web.common.java.data.Value;

/** Iterator for 'raw' archive values.
 *  <p>
 *  Retrieves archived values, then returns <code>Value</code>s.
 *  <p>
 *  Rows with a double or numeric value become a <code>DoubleValue</code>,
 *  all others a <code>StringValue</code>.
 */
public class RawValueIterator implements ValueIterator
{
    final private Archive archive;
    final private PreparedStatement statement;
    final private ResultSet result;
    
    /** Construct
     *  @param archive Archive to use for severities and info
     *  @param statement Statement to close along with result
     *  @param result Result set
     */
    RawValueIterator(final Archive archive, final PreparedStatement statement, final ResultSet result)
    {
        this.archive = archive;
        this.statement = statement;
        this.result = result;
    }

    /** @return Next value or <code>null</code> (with result set closed) if there are no more */
    @Override
    public Value next() throws Exception
    {
        if (!result.next())
        {   // No more values: Close result set and statement
            result.close();
            statement.close();
            return null;
        }
        final String severity = archive.getSeverity(result.getInt(2));
        final double dbl = result.getDouble(5);
        if (! result.wasNull()) // Double value?
            return new DoubleValue(result.getTimestamp(1), severity, dbl);
        final double num = result.getInt(4);
        if (! result.wasNull()) // Numeric value?
            return new DoubleValue(result.getTimestamp(1), severity, num);
        // Else string value
        return new StringValue(result.getTimestamp(1), severity, result.getString(6));
    }
}
