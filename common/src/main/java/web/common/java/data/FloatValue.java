/*
 * Holds a float array sample (a scalar is a length-1 array) with the timestamp and severity kept
 * by Value. LiveDataChannel creates it from float monitor data, and callers read it element by
 * element or as a short text preview.
 */
package web.common.java.data;

import java.util.Date;

public class FloatValue extends Value
{   
    final protected float value[];

    FloatValue(final Date timestamp, final String severity,
                final float value[]) {
        super(timestamp, severity);
        // The array reference is stored as given, so the instance shares the caller's array.
        this.value = value;
    }
        
    public int getSize() {
        return value.length;
    }
    
    public float getFloatValue(int index) {
        return value[index];
    }

    // Value interface
    /** @return Value as String */
    @Override
    public String getStringValue() {
        if (value.length == 1) return Float.toString(value[0]);
        // At most the first 10 elements are listed, each followed by ", ", and "..." is always
        // appended: [1, 2] gives "1.0, 2.0, ..." and an empty array gives "...".
        final StringBuilder buf = new StringBuilder();
        for (int i=0; i<10  &&  i<value.length; i++) {
            buf.append(java.lang.Float.toString(value[i]));
            buf.append(", ");
        }
        buf.append("...");
        return buf.toString();
    }

    /** @return First element as double */
    @Override
    public double getDoubleValue() {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        return value[0];
    }
}
