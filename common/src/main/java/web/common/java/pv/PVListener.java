package web.common.java.pv;

import web.common.java.data.Value;

/** Listener to a {@link PV} */
public interface PVListener
{
    /** @param pv PV that has a new value
     *  @param value The new value
     */
    public void pvChanged(PV pv, Value value);
}
