/*
 * Tests live Channel Access data against a StandInIOC started once for the class, whose values
 * change every second. Tests run in name order, so testValueUntilServerGone runs last; it closes
 * the IOC and clears the field so stopIOC does not close it again. awaitValue polls a
 * LiveDataChannel for up to about 10 s until it has a value.
 */
package web.common.java.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import web.common.java.image.Grayscale;
import web.common.java.pv.image.PVImage;
import web.stubs.StandInIOC;

/** Live data over Channel Access from the stand-in IOC, which the last test stops */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@SuppressWarnings("nls")
public class LiveDataTest
{
    private static StandInIOC ioc;

    @BeforeClass
    public static void startIOC() throws Exception
    {
        // New channels, which find the stand-in at once
        LiveDataChannel.deleteAllChannels();
        ioc = new StandInIOC();
    }

    @AfterClass
    public static void stopIOC() throws Exception
    {
        if (ioc != null)
            ioc.close();
        LiveDataChannel.deleteAllChannels();
    }

    /** @return Value of the channel once it has one */
    private static Value awaitValue(final String name) throws Exception
    {
        final LiveDataChannel channel = LiveDataChannel.get(name);
        for (int i=0; i<100  &&  channel.getValue() == null; ++i)
            Thread.sleep(100);
        return channel.getValue();
    }

    @Test
    public void testBeamCurrent() throws Exception
    {
        // Waits until all 14 waveforms have values before BeamCurrentLiveData is built.
        for (int k=0; k<StandInIOC.WAVEFORMS; ++k)
            awaitValue("Ring_LLRF:WallCurrent:Wf" + k);
        final BeamCurrentLiveData data = new BeamCurrentLiveData();
        final String[] series = data.getSeries();
        assertEquals(StandInIOC.WAVEFORMS * StandInIOC.WAVEFORM_SIZE, series.length);
        assertEquals(series.length, data.getX().length);
        assertEquals(series.length, data.getY().length);
        // Element 7 of waveform 13 holds 1000*13 + 7 + step, so its Y is 7 above element 0 of the
        // same waveform, and X is expected to be the element index.
        final int i = 13 * StandInIOC.WAVEFORM_SIZE + 7;
        assertEquals("Ring_LLRF:WallCurrent:Wf13", series[i]);
        assertEquals(7.0, data.getX()[i], 0.0);
        assertEquals(7.0, data.getY()[i] - data.getY()[i - 7], 0.0);
    }

    /** @return Grey level of a pixel in the first row */
    private static int grey(final BufferedImage image, final int x)
    {
        return image.getRGB(x, 0) & 0xFF;
    }

    @Test
    public void testPVImage() throws Exception
    {
        final PVImage pv_image = new PVImage("Target_Diag:TIS:Image", StandInIOC.IMAGE_WIDTH, new Grayscale(), 0, false);
        BufferedImage image = pv_image.getImage();
        // NO DATA until pvChanged hands on the first value
        for (int i=0; i<50  &&  image.getHeight() != StandInIOC.IMAGE_HEIGHT; ++i)
        {
            Thread.sleep(100);
            image = pv_image.getImage();
        }
        assertEquals(StandInIOC.IMAGE_HEIGHT, image.getHeight());
        // Pixel (x, 0) holds (x + step) % 256, so pixel 5 is pixel 0 plus 5, wrapped at 256.
        assertEquals((grey(image, 0) + 5) % 256, grey(image, 5));

        // Within 2 s at least one update arrives, so pixel 0 must change; after close it must stay
        // the same.
        Thread.sleep(2000);
        final int followed = grey(pv_image.getImage(), 0);
        assertNotEquals(grey(image, 0), followed);

        pv_image.close();
        Thread.sleep(2000);
        assertEquals(followed, grey(pv_image.getImage(), 0));
    }

    @Test
    public void testValueUntilServerGone() throws Exception
    {
        // Waveform 2 holds 2000 + i + step, hence the difference of 5 between elements 5 and 0 and
        // the lower bound of 2000.
        final FloatValue value = (FloatValue) awaitValue("Ring_LLRF:WallCurrent:Wf2");
        assertEquals(StandInIOC.WAVEFORM_SIZE, value.getSize());
        assertEquals(5.0, value.getFloatValue(5) - value.getFloatValue(0), 0.0);
        assertTrue(value.getFloatValue(0) >= 2000);
        assertEquals("OK", value.getSeverity());
        assertTrue(Math.abs(value.getTimestamp().getTime() - System.currentTimeMillis()) < 5000);

        ioc.close();
        ioc = null;
        final LiveDataChannel channel = LiveDataChannel.get("Ring_LLRF:WallCurrent:Wf2");
        // Once the server is gone the channel is expected to drop its value to null; this polls up
        // to about 10 s for that.
        for (int i=0; i<100  &&  channel.getValue() != null; ++i)
            Thread.sleep(100);
        assertNull(channel.getValue());
    }
}
