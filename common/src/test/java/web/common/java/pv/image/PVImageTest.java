/*
 * Renders a PV's image after a short wait and checks that an image is returned.
 */
package web.common.java.pv.image;

import java.awt.image.BufferedImage;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test of the PVImage
 */
@SuppressWarnings("nls")
public class PVImageTest
{
    @Test
    public void testPVImage() throws Exception
    {
    	final PVImage image = new PVImage("Target_Diag:TIS:Image", 400);
    	// Lets the PV deliver a ShortValue; until one arrives, getImage draws the gray NO DATA
    	// placeholder.
    	Thread.sleep(1500);
    	final BufferedImage img = image.getImage();
    	image.close();
    	Assert.assertNotNull(img);
    }
}
