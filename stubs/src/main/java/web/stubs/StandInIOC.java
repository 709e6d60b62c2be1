/* Stand-in for the accelerator's IOCs: no IOC can run here, so this serves, over jca's own
 * Channel Access server, the PVs that the code names, with values that change every second.
 * Searches and beacons stay on this machine (127.0.0.1).
 */
package web.stubs;

import java.util.Timer;
import java.util.TimerTask;

import com.cosylab.epics.caj.cas.util.DefaultServerImpl;
import com.cosylab.epics.caj.cas.util.MemoryProcessVariable;

import gov.aps.jca.JCALibrary;
import gov.aps.jca.cas.ServerContext;
import gov.aps.jca.dbr.DBR;
import gov.aps.jca.dbr.DBRType;
import gov.aps.jca.dbr.DBR_Float;
import gov.aps.jca.dbr.DBR_Short;
import gov.aps.jca.dbr.STS;
import gov.aps.jca.dbr.Severity;
import gov.aps.jca.dbr.Status;

/** Serves Ring_LLRF:WallCurrent:Wf0 to Wf13, float waveforms whose element i holds
 *  1000*k + i + step, and Target_Diag:TIS:Image, a short waveform of IMAGE_HEIGHT rows of
 *  IMAGE_WIDTH pixels whose pixel (x, y) holds (x + y + step) % 256; step counts the seconds.
 */
@SuppressWarnings("nls")
public class StandInIOC
{
    public static final int WAVEFORMS = 14, WAVEFORM_SIZE = 1000;
    /** 8000 shorts stay within CA's default 16384 bytes */
    public static final int IMAGE_WIDTH = 400, IMAGE_HEIGHT = 20;

    private final DefaultServerImpl server = new DefaultServerImpl();
    private final MemoryProcessVariable[] waveforms = new MemoryProcessVariable[WAVEFORMS];
    private final MemoryProcessVariable image;
    private final ServerContext context;
    private final Timer timer = new Timer("StandInIOC", true);
    private int step = 0;

    /** Start serving */
    public StandInIOC() throws Exception
    {
        System.setProperty("com.cosylab.epics.caj.cas.CAJServerContext.beacon_addr_list", "127.0.0.1");
        System.setProperty("com.cosylab.epics.caj.cas.CAJServerContext.auto_beacon_addr_list", "false");
        for (int k=0; k<WAVEFORMS; ++k)
            waveforms[k] = createPV("Ring_LLRF:WallCurrent:Wf" + k, DBRType.FLOAT, new float[WAVEFORM_SIZE]);
        image = createPV("Target_Diag:TIS:Image", DBRType.SHORT, new short[IMAGE_WIDTH * IMAGE_HEIGHT]);
        update();
        context = JCALibrary.getInstance().createServerContext(JCALibrary.CHANNEL_ACCESS_SERVER_JAVA, server);
        final Thread thread = new Thread(() ->
        {
            try
            {
                context.run(0);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }, "StandInIOC server");
        thread.setDaemon(true);
        thread.start();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                update();
            }
        }, 1000, 1000);
    }

    /** @return PV whose values are served without alarm */
    private MemoryProcessVariable createPV(final String name, final DBRType type, final Object value)
    {
        final MemoryProcessVariable pv = new MemoryProcessVariable(name, null, type, value)
        {
            @Override
            public void fillInDBR(final DBR dbr)
            {
                super.fillInDBR(dbr);
                ((STS) dbr).setSeverity(Severity.NO_ALARM);
                ((STS) dbr).setStatus(Status.NO_ALARM);
            }
        };
        server.registerProcessVariable(pv);
        return pv;
    }

    /** Write the values of the current step, which monitors receive */
    private synchronized void update()
    {
        try
        {
            for (int k=0; k<WAVEFORMS; ++k)
            {
                final float[] values = new float[WAVEFORM_SIZE];
                for (int i=0; i<WAVEFORM_SIZE; ++i)
                    values[i] = 1000 * k + i + step;
                waveforms[k].write(new DBR_Float(values), null);
            }
            final short[] pixels = new short[IMAGE_WIDTH * IMAGE_HEIGHT];
            for (int y=0; y<IMAGE_HEIGHT; ++y)
                for (int x=0; x<IMAGE_WIDTH; ++x)
                    pixels[y * IMAGE_WIDTH + x] = (short) ((x + y + step) % 256);
            image.write(new DBR_Short(pixels), null);
            ++step;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /** Stop serving: clients lose their channels */
    public void close() throws Exception
    {
        timer.cancel();
        context.destroy();
    }

    public static void main(final String[] args) throws Exception
    {
        new StandInIOC();
        System.out.println("Stand-in IOC serves its PVs on this machine; stop it with Ctrl-C");
        Thread.sleep(Long.MAX_VALUE);
    }
}
