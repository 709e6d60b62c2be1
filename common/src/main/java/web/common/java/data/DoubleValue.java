/*
 * Wraps a double sample with the timestamp and severity kept by Value, and gives it both as a
 * number and, via Double.toString, as text.
 */
package web.common.java.data;

import java.util.Date;

/** Value that contains a double */
public class DoubleValue extends Value
{
    final private double value;

    public DoubleValue(final Date timestamp, final String severity,
            final double value)
    {
        super(timestamp, severity);
        this.value = value;
    }

    @Override
    public double getDoubleValue()
    {
        return value;
    }

    @Override
    public String getStringValue()
    {
        return Double.toString(value);
    }
}
