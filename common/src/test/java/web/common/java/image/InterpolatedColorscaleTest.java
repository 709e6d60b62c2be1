/*
 * Checks that JET reproduces each control point's exact RGB at that point's intensity, including
 * 255, which the constructor sets separately. Colors interpolated between the points are not
 * asserted.
 */
package web.common.java.image;

import java.awt.Color;

import org.junit.Assert;
import org.junit.Test;

public class InterpolatedColorscaleTest {

  @Test
  public void testJET() {
    Colormap map = InterpolatedColorscale.JET;
    int[][] sections = InterpolatedColorscale.jet_color_section;
    for (int i = 0; i < sections.length; i++) {
      int intensity = sections[i][0];
      Color color = map.getColor(intensity);
      System.out.println(i + ": " + intensity + " -> " + color);
      Assert.assertEquals(sections[i][1], color.getRed());
      Assert.assertEquals(sections[i][2], color.getGreen());
      Assert.assertEquals(sections[i][3], color.getBlue());
    }
  }

}
