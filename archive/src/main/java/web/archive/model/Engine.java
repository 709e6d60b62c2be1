/*
 * Immutable value for one archive engine row: its ID, name, description and URL, with equality
 * over all four fields.
 */
package web.archive.model;

import java.util.Objects;

/** Archive engine in RDB */
public class Engine
{
    final private int id;
    final private String name;
    final private String descr;
    final private String url;

    public Engine(final int id, final String name, final String descr, final String url)
    {
        this.id = id;
        this.name = name;
        this.descr = descr;
        this.url = url;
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

    public String getUrl()
    {
        return url;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Only Engine instances, including subclasses, can be equal, and null fails the instanceof
        // check.
        if (! (obj instanceof Engine))
            return false;
        final Engine other = (Engine) obj;
        return id == other.id  &&  Objects.equals(name, other.name)
            &&  Objects.equals(descr, other.descr)  &&  Objects.equals(url, other.url);
    }

    @Override
    public int hashCode()
    {
        // Hashing only the ID stays consistent with equals, since equal engines always share an
        // ID.
        return id;
    }

    @Override
    public String toString()
    {
        return "Engine '" + name + "' (" + id + "): " + descr + ", " + url;
    }
}
