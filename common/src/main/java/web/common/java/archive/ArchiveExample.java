package web.common.java.archive;

import java.sql.Connection;
import java.util.Date;

import web.common.java.data.Value;
import web.common.java.rdb.RDB;

/** Example: prints a channel's samples of the last day from the archive RDB, arranged for a chart.
 *  <p>Argument: channel name, default DTL_LLRF:IOC1:Load
 */
@SuppressWarnings("nls")
public class ArchiveExample
{
    public static void main(final String[] args) throws Exception
    {
        final String name = args.length > 0 ? args[0] : "DTL_LLRF:IOC1:Load";
        final Connection connection = RDB.connectDirectly(RDB.CLUSTER_URL, RDB.REPORT_USER, RDB.REPORT_PASSWORD);
        try
        {
            final Date end = new Date();
            final Date start = new Date(end.getTime() - 24*60*60*1000L);
            final ValueIterator values = new ChartDataIterator(new Archive(connection).getRawData(name, start, end));
            Value value;
            while ((value = values.next()) != null)
                System.out.println(name + " " + value);
        }
        finally
        {
            connection.close();
        }
    }
}
