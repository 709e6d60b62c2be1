/*
 * Maps an intensity to a gray with three equal channels, so 0 is black and 255 is white.
 */
package web.common.java.image;

import java.awt.Color;

public class Grayscale implements Colormap {
  
  @Override
  public Color getColor(int intensity) {
    return new Color(intensity, intensity, intensity);
  }

}
