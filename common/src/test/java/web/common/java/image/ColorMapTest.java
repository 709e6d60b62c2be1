/*
 * Checks that Grayscale maps both ends of the range to equal channels: 0 gives black and 255 gives
 * white.
 */
package web.common.java.image;

import java.awt.Color;

import org.junit.Assert;
import org.junit.Test;

public class ColorMapTest {

  @Test
  public void testGreyscale() {
    Colormap map = new Grayscale();
    Color col = map.getColor(0);
    Assert.assertEquals(0, col.getRed());
    Assert.assertEquals(0, col.getGreen());
    Assert.assertEquals(0, col.getBlue());
    col = map.getColor(255);
    Assert.assertEquals(255, col.getRed());
    Assert.assertEquals(255, col.getGreen());
    Assert.assertEquals(255, col.getBlue());
  }

}
