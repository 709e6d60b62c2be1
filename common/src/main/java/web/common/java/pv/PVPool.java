package web.common.java.pv;

import web.common.java.data.LiveDataChannel;

/** Pool of PVs, one per name */
public class PVPool
{
    /** @return Pooled PV for name */
    public static PV get(final String name) throws Exception
    {
        return LiveDataChannel.get(name);
    }
}
