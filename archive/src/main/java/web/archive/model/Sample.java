/*
 * Immutable record of one archived sample: a SQL timestamp plus severity, status and value, all
 * kept as strings, so values are not parsed into numbers here.
 */
package web.archive.model;

import java.sql.Timestamp;

/** Sample value from RDB */
public class Sample
{
	private final Timestamp time;
	private final String severity;
	private final String status;
	private final String value;

	public Sample(final Timestamp time, final String severity, final String status, final String value)
    {
        this.time = time;
        this.severity = severity;
        this.status = status;
        this.value = value;
    }

	public Timestamp getTime()
	{
		return time;
	}
	
	public String getSeverity()
	{
		return severity;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public String getValue()
	{
		return value;
	}
}
