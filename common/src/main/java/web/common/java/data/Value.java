/*
 * Base for channel samples, carrying an immutable timestamp and severity string next to the
 * type-specific getters that subclasses supply. LiveDataChannel fills the severity with "OK",
 * "MINOR", "MAJOR", "INVALID" or the library name, and isValid() and toString() read it.
 */
package web.common.java.data;

import java.util.Date;

import web.common.java.time.DateUtil;

public abstract class Value
{    
    protected final Date timestamp;
    protected final String severity;
    
    Value(Date timestamp, String severity) {
        this.timestamp = timestamp;
        this.severity = severity;
    }
    
    final public Date getTimestamp() {
        return timestamp;
    }
    
    final public boolean isValid(){
        // Only the exact string "INVALID" counts as invalid; a null severity throws
        // NullPointerException here and in toString().
        return !severity.equals("INVALID");
    }
    
    final public String getSeverity(){
        return severity;
    }

    abstract public double getDoubleValue();

    abstract public String getStringValue();

    /** @return String representation */
    @Override
    final public String toString()
    {
        final StringBuilder buf = new StringBuilder();
        buf.append(DateUtil.formatDetail(timestamp));
        buf.append(' ');
        buf.append(getStringValue());
        // An empty severity string leaves out the bracketed suffix: "<time> 3.5" instead of
        // "<time> 3.5 (OK)".
        if (severity.length() > 0)
        {
            buf.append(" (");
            buf.append(severity);
            buf.append(")");
        }
        return buf.toString();
    }
}
