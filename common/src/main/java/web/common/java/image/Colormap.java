/*
 * Maps an integer intensity to a Color; the implementations shown accept values from 0 to 255.
 */
package web.common.java.image;

import java.awt.Color;

public interface Colormap {

  public Color getColor(int intensity);
  
}
