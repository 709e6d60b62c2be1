/*
 * Value holding a single text element, built from STRING or ENUM monitor data, which has no
 * numeric form.
 */
package web.common.java.data;

import java.util.Date;

/** Value that contains a String */
public class StringValue extends Value
{
    final private String value;
    
    public StringValue(final Date timestamp, final String severity,
            final String value)
    {
        super(timestamp, severity);
        this.value = value;
    }

	@Override
	public double getDoubleValue() {
		// Text never converts to a number here, so callers must check for NaN.
		return Double.NaN;
	}

	@Override
	public String getStringValue() {
		return value;
	}
}
