package web.common.java.archive;

import org.jfree.data.xy.XYSeries;

import web.common.java.data.DoubleValue;
import web.common.java.data.StringValue;
import web.common.java.data.Value;
import web.common.java.numbers.MinMax;

/** A JFreeChart {@link org.jfree.data.xy.XYSeries} built from Values */
public class XYSeriesCollector
{
    final MinMax range = new MinMax();
    final XYSeries series;
    
    /** Initialize from iterator that returns Values and may apply scaling
     *  @param name Series name
     *  @param input Input data
     *  @param scale Scaling factor applied to each value
     *  @param suppress_zero_series Suppress series that are all zero?
     */
    @SuppressWarnings("nls")
    public XYSeriesCollector(final String name, final ValueIterator input,
            final double scale, final boolean suppress_zero_series)
            throws Exception
    {
        series = new XYSeries(name);
        
        // Add values to series.
        Value value;
        while ((value = input.next()) != null)
        {
            // Cannot handle text values. Maybe they should show up as unconnected data point labels?
            if (value instanceof StringValue)
            {
                series.add(value.getTimestamp().getTime(), Double.NaN);
                continue;
            }
            if (!(value instanceof DoubleValue))
                throw new Exception("Cannot handle " + value.getClass().getName());
            // Compute scaled value
            final double number = value.getDoubleValue() * scale;
            range.include(number);
            // Add to series
            series.add(value.getTimestamp().getTime(), number);
        }
        // Suppress all zero and empty series
        if (range.isEmpty())
            series.clear();
        else if (suppress_zero_series  &&  range.isZero())
            series.clear();
    }
    
    /** @return <code>XYSeries</code> */
    public XYSeries getSeries()
    {
       return series;
    }
}
