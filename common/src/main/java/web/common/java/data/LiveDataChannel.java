/*
 * Keeps one Channel Access connection per channel name, shared through a static pool and a single
 * lazily created JCA context. get() creates a channel on first use. JCA then calls
 * connectionChanged, which subscribes a monitor whose DBR type matches the channel's field type.
 * Each monitorChanged replaces the cached Value under the instance lock and passes the new value
 * to registered listeners. deleteAllChannels tears down every channel and the context, and the
 * next get() builds them again.
 */
package web.common.java.data;

import gov.aps.jca.Channel;
import gov.aps.jca.Context;
import gov.aps.jca.JCALibrary;
import gov.aps.jca.Monitor;
import gov.aps.jca.dbr.DBR;
import gov.aps.jca.dbr.DBRType;
import gov.aps.jca.dbr.DBR_TIME_Double;
import gov.aps.jca.dbr.DBR_TIME_Float;
import gov.aps.jca.dbr.DBR_TIME_Short;
import gov.aps.jca.dbr.DBR_TIME_String;
import gov.aps.jca.dbr.Severity;
import gov.aps.jca.dbr.TimeStamp;
import gov.aps.jca.event.ConnectionEvent;
import gov.aps.jca.event.ConnectionListener;
import gov.aps.jca.event.MonitorEvent;
import gov.aps.jca.event.MonitorListener;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import web.common.java.pv.PV;
import web.common.java.pv.PVListener;

public class LiveDataChannel  implements ConnectionListener, MonitorListener, PV
{      
	private static final boolean debug = false;
	
	/**
	 * Used for the address-list property only when no such system property is already set.
	 */
	private static final String CA_ADDRESS_LIST = "127.0.0.1 203.0.113.17";
	
	/** JCA library context */
    private static JCALibrary jca = null;
    /** JCA context */
    private static volatile Context jca_context = null;

    /**
     * Maps channel name to its single instance; every access holds the LiveDataChannel.class lock.
     */
    private static final Map<String, LiveDataChannel> pool = new HashMap<String, LiveDataChannel>();
    
    public static LiveDataChannel get(String name) throws Exception
    {
        synchronized (LiveDataChannel.class)
        {
            LiveDataChannel ch = pool.get(name);
            // Holding the class lock across lookup and creation means two threads asking for the
            // same name get the same instance.
            if (ch == null)
            {   // Create new entry
                ch = new LiveDataChannel(name);
                pool.put(name, ch);
            } // else: already in pool
            return ch;
        }
    }
    
    /** @return All channels */
    public static LiveDataChannel[] getAllChannels() throws Exception
    {
        synchronized (LiveDataChannel.class)
        {
            final Collection<LiveDataChannel> values = pool.values();
            return values.toArray(new LiveDataChannel[values.size()]);
        }
    }
	
    /**
     * Channels are destroyed before the context they were created in. The context and library are
     * then reset to null, so a later get() runs initJCA again.
     */
    public static void deleteAllChannels()
    {
        synchronized (LiveDataChannel.class)
        {
            final Iterator<String> names = pool.keySet().iterator();
            while (names.hasNext())
            {
                final String name = names.next();
                final LiveDataChannel ch = pool.get(name);
                ch.destroy();
            }
            pool.clear();
            if (jca_context != null)
            {
                try
                {
                    // A failure here is printed and ignored, so the references are still nulled
                    // and the pool stays empty.
                    jca_context.destroy();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                jca_context = null;
                jca = null;
            }
        }
    }
	
    private void initJCA() throws Exception
    {
    	synchronized (LiveDataChannel.class) {
		    // The early return makes repeated calls cheap; the context is created only once until
		    // deleteAllChannels resets it.
		    if (jca_context != null) return;
			// The properties are set first so the context created below is configured with them.
			System.setProperty("com.cosylab.epics.caj.CAJContext.use_pure_java", "true"); 
			System.setProperty("com.cosylab.epics.caj.CAJContext.addr_list",
					System.getProperty("com.cosylab.epics.caj.CAJContext.addr_list", CA_ADDRESS_LIST));
			// With the automatic list off, searches go only to the addresses in that list.
			System.setProperty("com.cosylab.epics.caj.CAJContext.auto_addr_list", "false");
			jca = JCALibrary.getInstance();
			jca_context = jca.createContext("com.cosylab.epics.caj.CAJContext");
    	}
    }
    
    private Channel channel;
    private Value value = null;
    private final CopyOnWriteArrayList<PVListener> listeners = new CopyOnWriteArrayList<PVListener>();
    
    /**
     * Passing this to createChannel registers the instance as the connection listener, and flushIO
     * sends the pending search request. The constructor is private, so instances come only through
     * get() and the pool.
     */
    private LiveDataChannel(final String name) throws Exception
    {
        // 'lazy' initialization
        synchronized (LiveDataChannel.class)
        {
            // Initialize CA if needed.
            initJCA();
            // Start the CA connection for this name
            channel = jca_context.createChannel(name, this);
            jca_context.flushIO();
        }
    }
    
    /** Shut down the channel. */
    private void destroy()
    {
        try
        {
            channel.destroy();
        }
        catch (Throwable e)
        {
        	e.printStackTrace();
        }
    }
    
    public void addListener(final PVListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(final PVListener listener)
    {
        listeners.remove(listener);
    }

    public String getName()
    {
        // Fails with NullPointerException if called after a destroy() in which the channel field
        // was never set, for example when the constructor threw.
        return channel.getName();
    }
    
    /**
     * Synchronized against the assignments in monitorChanged and clear(), so readers see either
     * the old or the new Value object.
     */
    public synchronized Value getValue()
    {
        return value;
    }
    
    public void connectionChanged(ConnectionEvent ev)
    {
		if (ev.isConnected()) {
            // DOUBLE and STRING/ENUM monitors ask for 1 element, while FLOAT and SHORT ask for the
            // channel's full element count. ENUM channels are requested as strings, so
            // monitorChanged receives them on its STRING branch.
            final DBRType type = channel.getFieldType();
            try {
                if (type.isDOUBLE()){
                    channel.addMonitor(DBR_TIME_Double.TYPE,
                                       1, Monitor.VALUE, this);
                }else if (type.isFLOAT()){
                    channel.addMonitor(DBR_TIME_Float.TYPE,
                                       channel.getElementCount(), Monitor.VALUE, this);
                }else if (type.isENUM()  ||  type.isSTRING()){
                    channel.addMonitor(DBR_TIME_String.TYPE,
                                       1, Monitor.VALUE, this);
                }else if (type.isSHORT()){
                    channel.addMonitor(DBR_TIME_Short.TYPE,
                                        channel.getElementCount(), Monitor.VALUE, this);
                }else{
                    // The exception is caught just below and only printed, so no monitor is added
                    // and getValue() keeps returning null for this channel.
                    throw new Exception("Cannot handle data type for " +
                                        getName() + ": " + type.getName());
                }
                jca_context.flushIO();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else{
            // On disconnect the cached value is dropped and listeners receive no call.
            clear();
        }
    }
    
    // Clear value
    private synchronized void clear()
    {
        value = null;
    }
    
    // MonitorListener
    public void monitorChanged(final MonitorEvent ev)
    {
        try
        {
            // A bad status clears the value and returns before the listener loop, so listeners are
            // not told about it.
            if (!ev.getStatus().isSuccessful())
            {   // Data is bad, should probably clear
                clear();
                return;
            }
            final DBR type = ev.getDBR();
            if (type.isDOUBLE())
            {
                final DBR_TIME_Double val = (DBR_TIME_Double) type;
                synchronized (this) // Avoid race with getValue()
                {
                	value = new DoubleValue(getDate(val.getTimeStamp()),
                                        patchSeverity(val.getSeverity()),
                                        val.getDoubleValue()[0]);
                }
            }
            else if (type.isFLOAT()){
                final DBR_TIME_Float val = (DBR_TIME_Float) type;
                synchronized (this) // Avoid race with getValue()
                {
                	value = new FloatValue(getDate(val.getTimeStamp()),
                                patchSeverity(val.getSeverity()),
                                val.getFloatValue());
                }
            } 
            else if (type.isSTRING()){
                final DBR_TIME_String val = (DBR_TIME_String) type;
                synchronized (this) // Avoid race with getValue()
                {
                	value = new StringValue(getDate(val.getTimeStamp()),
                                        patchSeverity(val.getSeverity()),
                                        val.getStringValue()[0]);
                }
            }
            else if (type.isSHORT()){
            	final DBR_TIME_Short val = (DBR_TIME_Short) type;
                synchronized (this) // Avoid race with getValue()
                {
                	value = new ShortValue(getDate(val.getTimeStamp()),
                                patchSeverity(val.getSeverity()),
                                val.getShortValue());
                }	
            }
            else
            {
                // Caught by the outer handler, so an unexpected DBR type leaves the previous value
                // in place and notifies no listener.
                throw new Exception("Received CA monitor for " +
                        ev.getDBR().getType().getName());
            }
            // The value is read back through the synchronized getter and listeners run outside the
            // lock. CopyOnWriteArrayList lets a listener add or remove listeners during this loop
            // without error.
            final Value new_value = getValue();
            for (PVListener listener : listeners)
                listener.pvChanged(this, new_value);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }
    
    //----------------------------------------------------------------------
    
    /** Convert time stamp to Date.
     * <p>
     * The EPICS time stamp counts from 1990; 631152000 seconds
     * are added to shift it to the UNIX epoch of 1970.
     */
    @SuppressWarnings("nls")
    private Date getDate(final TimeStamp stamp)
    {
        // A missing time stamp is replaced by the local current time.
        if (stamp == null) // Be robust...
            return new Date();
        // Example: 100 s and 5000000 ns give (631152100 * 1000) + 5 ms.
        final long seconds = stamp.secPastEpoch() + 631152000L;
        // Integer division drops anything below a millisecond, so 999999 ns adds 0 ms.
        return new Date(seconds*1000 + stamp.nsec()/1000000 );
    }

    /** Fix Severity string.
     * <p>
     * Changes "No Alarm" to "OK" to simplify alarm check.
     */
    @SuppressWarnings("nls")
    private String patchSeverity(final Severity severity)
    {
        if (severity == Severity.NO_ALARM)
            return "OK";
        if (severity == Severity.MINOR_ALARM)
            return "MINOR";
        if (severity == Severity.MAJOR_ALARM)
            return "MAJOR";
        if (severity == Severity.INVALID_ALARM)
            return "INVALID";
        // Any other severity keeps its library name. Value.isValid() depends on the exact
        // "INVALID" string returned above.
        return severity.getName();
    }
    
	
}
