/*
 * Immutable record of a channel group and the ID of the engine it is tied to. AddGroup creates one
 * with ID -1 before storing it, and AddChannel reads the engine ID from a channel's group to look
 * up that engine.
 */
package web.archive.model;

public class Group
{
	final private int id;
	final private int engine_id;
	final private String name;
	final private String descr;
	
	public Group(final int id, final String name, final String descr, final int engine_id)
	{
		this.id = id;
		this.name = name;
		this.descr = descr;
		this.engine_id = engine_id;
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
		return descr;
	}

    public int getEngineId()
    {
        return engine_id;
    }
    
    @Override
    public String toString()
	{
		return "Group '" + name + "' (" + id + "): " + descr + ", related to engine=" + engine_id;
	}
}
