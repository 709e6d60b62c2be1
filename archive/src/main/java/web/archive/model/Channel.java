/*
 * Immutable record of one archived channel as read from or written to the database. Every field is
 * set once in the constructor and only read back through getters. AddChannel builds one with ID -1
 * for a channel not yet stored, and both AddChannel and EditChannel pass a sample count of 0.
 */
package web.archive.model;

/** Channel in RDB */
public class Channel
{
    /**
     * May be null for a channel that belongs to no group; AddChannel treats that case as an
     * unlinked channel and links it to the requested group.
     */
    final private Group group;
    final private String name;
    final private String description;
    final private double retention_value;
    final private double sample_value;
    final private double period;
    final private int id;
    final private int sample_mode;
    final private int retention;
    final private int samples;
    
    public Channel(final Group group,
                    final int id,
                    final String name,
                    final String description,
                    final int retention,
                    final double retention_value,
                    final int sample_mode,
                    final double sample_value,
                    final double period,
                    final int samples)
    {
        this.group = group;
        this.id = id;
        this.name = name;
        this.description = description;
        this.retention = retention;
        this.retention_value = retention_value;
        this.sample_mode = sample_mode;
        this.sample_value = sample_value;
        this.period = period;
        this.samples = samples;
    }

    public Group getGroup()
    {
        return group;
    }

    public int getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public int getRetention()
    {
    	return retention;
    }
    
    public double getRetentionValue()
    {
        return retention_value;
    }
    
    /**
     * Returns the raw numeric mode as passed in, which AddChannel and EditChannel take straight
     * from the "mode" request parameter.
     */
    public int getSampleModeId()
    {
        return sample_mode;
    }
    
    public double getSampleValue()
    {
        return sample_value;
    }
    
    public double getSamplePeriod()
    {
        return period;
    }
    
    public String getSampleMode()
    {
    	if ("Monitor".equals(sample_mode))
        {
    		if (sample_value != 0.0)
                return "" + sample_mode + " [delta " + sample_value +"]";
            else
                return "" + sample_mode;
        }
        else
            return "" + sample_mode;
    }
    
    public int getSampleCount()
    {
        return samples;
    }

    /**
     * Prints the numeric sample mode and the period in seconds. For example, name X, description
     * d, mode 1, period 2.0 and no samples give "X (d): 1 @ 2.0 sec, 0 samples".
     */
    @Override
    public String toString()
    {
        return name + " (" + description + "): " + sample_mode + " @ " + period + " sec, " + samples + " samples";
    }
}
