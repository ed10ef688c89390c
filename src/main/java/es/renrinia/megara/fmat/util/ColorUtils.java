/*
 * A fixed color palette and an RGB complement helper for AWT colors.
 */
package es.renrinia.megara.fmat.util;

import java.awt.Color;

public class ColorUtils {

  /**
   * Twelve entries: the same six colors repeated twice.
   */
  public static Color [] colors = 
    { 
      Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.BLUE, Color.CYAN, 
      Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.BLUE, Color.CYAN 
    };

  public static Color getComplementary(Color color) {
    // Inverts each channel, e.g. (255, 200, 0) gives (0, 55, 255).
    return new Color(255-color.getRed(), 255-color.getGreen(), 255-color.getBlue());
  }

}
