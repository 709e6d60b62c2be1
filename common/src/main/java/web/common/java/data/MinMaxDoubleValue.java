package web.common.java.data;

import java.util.Date;

/** Double value that also holds the minimum and maximum of the range it stands for */
public class MinMaxDoubleValue extends DoubleValue
{
    final private double minimum, maximum;

    public MinMaxDoubleValue(final Date timestamp, final String severity,
            final double value, final double minimum, final double maximum)
    {
        super(timestamp, severity, value);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getMinimum()
    {
        return minimum;
    }

    public double getMaximum()
    {
        return maximum;
    }

    @Override
    public String getStringValue()
    {
        return super.getStringValue() + " [" + minimum + " ... " + maximum + "]";
    }
}
