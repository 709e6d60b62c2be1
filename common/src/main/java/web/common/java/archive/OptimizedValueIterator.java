package web.common.java.archive;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import web.common.java.data.DoubleValue;
import web.common.java.data.MinMaxDoubleValue;
import web.common.java.data.StringValue;
import web.common.java.data.Value;

/** A {@link ValueIterator} that reads samples from an Archive RDB connection
 *  that provides optimized data.
 *  
 *  <p>Optimized results are those with 9 columns in the SQL result set.
 *  
 *  @see Archive
 */
public class OptimizedValueIterator implements ValueIterator
{
    /** Archive, provides severity lookup, must remain 'open' */
    private final Archive archive;

    /** SQL statement that remains 'open' */
    private final CallableStatement statement;

    /** SQL result that remains 'open' */
    private final ResultSet result;

    /** Initialize
     * 
     *  @param archive Archive
     *  @param statement SQL statement
     *  @param result SQL result set with optimized samples
     */
    public OptimizedValueIterator(final Archive archive, final CallableStatement statement,
            final ResultSet result)
    {
        this.archive = archive;
        this.statement = statement;
        this.result = result;
    }

    @Override
    public Value next() throws Exception
    {
        // The statement and result are closed only once all rows have been read.
        if (! result.next())
        {   // Release SQL resources
            result.close();
            statement.close();
            return null;
        }
        // Get common elements of value
        final Timestamp time = result.getTimestamp(2);
        final int severity_id = result.getInt(3);
        final String severity;
        // wasNull reports on the last column read, so it must directly follow getInt(3). A null
        // severity gives "-".
        if (result.wasNull())
            severity = "-";
        else
            severity = archive.getSeverity(severity_id);
        // Negative value in column 1: Error sample with text in column 8
        if (result.getInt(1) < 0)
        {   // Error sample
            // Column 8 holds the error text.
            return new StringValue(time, severity, result.getString(8));
        }
        else
        {   // Numeric sample.
            // Column 9 holds the sample count,
            // 7 the value, 5 and 6 the min/max range
            final int cnt = result.getInt(9);
            // A count of 1 means the row is a single raw sample.
            if (cnt == 1)
            {   // One number: Actually a raw sample, not optimized
                return new DoubleValue(time, severity, result.getDouble(7));
            }
            else
            {   // Min, Max
                return new MinMaxDoubleValue(time, severity, result.getDouble(7),
                        result.getDouble(5), result.getDouble(6));
            }
        }
    }
}
