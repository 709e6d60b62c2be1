/*
 * Builds a 256-entry Color lookup table from control points and returns colors by index. Each
 * control-point row is {intensity, red, green, blue}. The constructor fills the indices between
 * adjacent rows by interpolating each channel linearly, then sets index 255 directly from the last
 * row. JET and HEAT are tables built once from two of the point arrays.
 */
package web.common.java.image;

import java.awt.Color;

import web.common.java.numbers.LinearInterpolation;

/**
 * Color map that converts greyscale to color.
 */
public class InterpolatedColorscale implements Colormap {

  /**
   * Rows are {intensity, red, green, blue}, with intensities ascending from 0 to 255, as the
   * constructor expects.
   */
  public static final int[][] jet_color_section = {
      { 0, 0, 0, 143 }, { 16, 0, 0, 207 }, { 32, 0, 16, 255 },
      { 48, 0, 80, 255 }, { 64, 0, 143, 255 }, { 80, 0, 207, 255 },
      { 96, 16, 255, 239 }, { 112, 80, 255, 175 }, { 128, 143, 255, 112 },
      { 144, 207, 255, 48 }, { 160, 255, 239, 0 }, { 176, 255, 175, 0 },
      { 192, 255, 112, 0 }, { 208, 255, 73, 35 }, { 224, 255, 0, 0 },
      { 240, 190, 0, 0 }, { 255, 120, 0, 0 } };

  public static final int[][] no_blue_heat_color_section = { { 0, 0, 0, 0 },
      { 20, 80, 0, 0 }, { 40, 120, 0, 0 }, { 60, 160, 0, 0 }, { 80, 200, 0, 0 },
      { 100, 255, 0, 0 }, { 120, 255, 75, 35 }, { 140, 255, 100, 0 },
      { 160, 255, 145, 80 }, { 180, 255, 210, 80 }, { 200, 255, 255, 0 },
      { 220, 255, 255, 120 }, { 240, 255, 255, 180 }, { 255, 255, 255, 255 } };

  public static final int[][] heat_color_section = { { 0, 0, 0, 0 },
      { 20, 0, 0, 130 }, { 40, 80, 0, 0 }, { 60, 120, 0, 0 }, { 80, 190, 0, 0 },
      { 100, 255, 0, 0 }, { 120, 255, 75, 35 }, { 140, 255, 100, 0 },
      { 160, 255, 145, 80 }, { 180, 255, 210, 80 }, { 200, 255, 255, 0 },
      { 220, 255, 255, 120 }, { 240, 255, 255, 180 }, { 255, 255, 255, 255 } };

  public static final Colormap JET = new InterpolatedColorscale(
      jet_color_section);

  public static final Colormap HEAT = new InterpolatedColorscale(
      heat_color_section);

  // Each entry contains an interpolated RGB triplet.
  // Entries correspond to numbers 0..255.
  private final Color[] colors;

  public InterpolatedColorscale(int[][] color_section) {
    colors = new Color[256];
    // Only the end rows are checked: the first row must have intensity 0 and the last must have
    // 255. An Error is thrown here rather than an exception.
    if (color_section.length < 2) {
      throw new Error("Need at least 2 sections for '0' and '255'");
    }
    if (color_section[0][0] != 0) {
      throw new Error("Intensity of first section must be 0");
    }
    if (color_section[color_section.length - 1][0] != 255) {
      throw new Error("Intensity of last section must be 255");
    }

    // Each pair of adjacent rows fills the half-open range [start, end). For example, in JET the
    // rows 0 and 16 fill indices 0 to 15, and index 16 is filled as the start of the next pair.
    for (int i = 0; i < color_section.length - 1; i++) {
      int start_intensity = color_section[i][0];
      int end_intensity = color_section[i + 1][0];
      for (int c = start_intensity; c < end_intensity; c++) {
        colors[c] = new Color(LinearInterpolation.interpolate(start_intensity,
          color_section[i][1], end_intensity, color_section[i + 1][1], c),
          LinearInterpolation.interpolate(start_intensity,
            color_section[i][2], end_intensity, color_section[i + 1][2], c),
          LinearInterpolation.interpolate(start_intensity,
            color_section[i][3], end_intensity, color_section[i + 1][3], c));
      }

    }
    // 255 takes the color of the last section
    int last = color_section.length - 1;
    // Because every range excludes its end, the loops never write index 255, so it has to be set
    // here.
    colors[255] = new Color(color_section[last][1], color_section[last][2],
      color_section[last][3]);
  }

  @Override
  public Color getColor(int intensity) {
    // There is no bounds check: an intensity outside 0 to 255 throws
    // ArrayIndexOutOfBoundsException.
    return colors[intensity];
  }

}
