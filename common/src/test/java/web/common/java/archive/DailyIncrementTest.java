/*
 * Shows that ramp samples 4 hours apart never fall exactly on midnight. Then a fresh ramp runs
 * through DailyIncrementMidnight, with Print stages before and after it. The test requires at
 * least one output at midnight, which only the interpolated reset sample can supply.
 */
package web.common.java.archive;

import java.util.Calendar;
import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

import web.common.java.data.Value;

/** JUnit test of the {@link DailyIncrementMidnight} */
public class DailyIncrementTest
{
    
    @Test
    public void testDailyIncrementMidnight() throws Exception
    {
        ValueIterator raw = new DummyRampDataIterator(10, 4*60*60);
        
        Value value;
        while ((value = raw.next()) != null)
            Assert.assertFalse(isMidnight(value.getTimestamp()));
        
        
        // A new ramp is needed because the first one was read to its end.
        raw = new DummyRampDataIterator(10, 4*60*60);
        final ValueIterator print_raw = new Print(raw, "Raw");
        final ValueIterator inc = new DailyIncrementMidnight(print_raw);
        final ValueIterator print_inc = new Print(inc, "Inc                                                         ");
        
        boolean found_midnight = false;
        while ((value = print_inc.next()) != null){
        	if(isMidnight(value.getTimestamp()))
        		found_midnight=true;
        }
        
        Assert.assertTrue(found_midnight);
    }
    
    /**
     * True only when hour, minute and second are all zero, since none can be negative;
     * milliseconds are ignored.
     */
    private boolean isMidnight(Date timestamp){
    	
    	 Calendar cal = Calendar.getInstance();
         cal.setTime(timestamp);
         int hour = cal.get(Calendar.HOUR_OF_DAY);
         int minute = cal.get(Calendar.MINUTE);
         double second = cal.get(Calendar.SECOND);
         
         boolean midnightFound = false;
         
         if(hour+minute+second>0)
        	 midnightFound = false;
         
         if(hour+minute+second==0)
        	 midnightFound = true;

         
         return midnightFound;
    }
    
    
}
