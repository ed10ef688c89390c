package es.renrinia.megara.fmat.util;

import java.text.DecimalFormat;

/**
 * Angle conversions and formats.
 */
public class AngleUtils {

  /**
   * Arc seconds in one degree.
   */
  private static final double ARCSEC_PER_DEGREE = 3600.0;

  /**
   * Format of right ascension and declination values in degrees (grid labels): one decimal at
   * most, so 29.9999999 shows as 30.
   */
  public static final DecimalFormat RADEC_FIELD_FORMAT = new DecimalFormat("0.#");

  /**
   * Convert arc seconds to radians.
   * 
   * @param arcSeconds An angle in arc seconds
   * @return The angle in radians
   */
  public static double arcSecondsToRadians(double arcSeconds) {
    return Math.toRadians(arcSeconds / ARCSEC_PER_DEGREE);
  }
}
