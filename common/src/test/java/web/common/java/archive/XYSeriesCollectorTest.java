/*
 * Builds an XYSeries from dummy ramp data scaled by 0.5, checks that it has points, and prints
 * each point as a formatted time and a value.
 */
package web.common.java.archive;

import java.util.Date;

import org.jfree.data.xy.XYSeries;
import org.junit.Assert;
import org.junit.Test;

import web.common.java.time.DateUtil;

public class XYSeriesCollectorTest 
{
    @Test
    public void testChartArrayCollector() throws Exception
    {
        final ValueIterator raw = new DummyRampDataIterator(5, 3600);
        // Passing false keeps an all-zero series; only an empty range clears it.
        final XYSeriesCollector collector = new XYSeriesCollector("demo", raw, 0.5, false);
        final XYSeries series = collector.getSeries();
        
        Assert.assertNotNull(series);
        Assert.assertTrue(series.getItemCount() > 0);
        for (int i=0; i<series.getItemCount(); ++i)
            System.out.println(DateUtil.format(new Date(series.getX(i).longValue())) + " " + series.getY(i));
    }
}
