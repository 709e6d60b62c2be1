package web.common.java.pv;

/** Process variable that hands its new values to listeners */
public interface PV
{
    public void addListener(PVListener listener);

    public void removeListener(PVListener listener);
}
