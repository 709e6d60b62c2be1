/*
 * Wraps a short array from a monitor update with its timestamp and severity, giving the first
 * element as a double, single elements by index, and a shortened text form.
 */
package web.common.java.data;

import java.util.Date;

public class ShortValue extends Value  {

	public ShortValue(Date timestamp, String severity, short[] value) {
		super(timestamp, severity);
		this.value = value;
	}
	
	final protected short value[];

	@Override
	public double getDoubleValue() {
		// An empty array throws ArrayIndexOutOfBoundsException.
		return value[0];
	}

	public short getShortValue(int index){
		return value[index];
	}
	
	public int getSize() {
		return value.length;
	}	
	
	@Override
	public String getStringValue() {
	    // Same format as FloatValue: one element bare, otherwise up to 10 elements and "...".
	    if (value.length == 1) return java.lang.Short.toString(value[0]);
	    final StringBuilder buf = new StringBuilder();
	    // Example: 12 elements print the first 10, each followed by ", ", then "..."; 3 elements
	    // also end in "...", and an empty array gives only "...".
	    for (int i=0; i<10  &&  i<value.length; i++)
	    {
	        buf.append(java.lang.Short.toString(value[i]));
	        buf.append(", ");
	    }
	    buf.append("...");
	    return buf.toString();
	}
		

}
