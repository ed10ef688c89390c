package es.renrinia.megara.fmat.util;

import es.renrinia.megara.fmat.time.FineTime;
import es.renrinia.megara.fmat.time.TimeScale;

/**
 * Time utilities: the default time shown by the program and Modified Julian Dates.
 */
public class TimeUtils {

  private static final long MICROS_PER_SECOND = 1000000L;

  private static final double SECONDS_PER_DAY = 86400.0;

  /**
   * Seconds from 1958-01-01T00:00:00 to 1970-01-01T00:00:00 (4383 days), where the system clock
   * counts from.
   */
  private static final long SECONDS_1958_TO_1970 = 4383L * 86400L;

  /**
   * The time the program starts at: the system clock when this class loads, in UTC.
   */
  public static final FineTime defaultStartTime = new FineTime(TimeScale.UTC.scaleToTai(
      (System.currentTimeMillis() + SECONDS_1958_TO_1970 * 1000L) * 1000L));

  /**
   * Converter of times to MJD2000 in the TDB scale.
   */
  public static final Mjd2000TdbFormat mjd2000TdbFmt = new Mjd2000TdbFormat();

  /**
   * Converts times to Modified Julian Dates counted from 2000-01-01T00:00:00 (MJD2000), in the
   * Barycentric Dynamical Time scale (TDB).
   */
  public static class Mjd2000TdbFormat {

    /**
     * TAI microseconds from 1958-01-01 to 2000-01-01 (15340 days).
     */
    private static final long TAI_2000 = 15340L * 86400L * MICROS_PER_SECOND;

    /**
     * TT - TAI in seconds.
     */
    private static final double TT_MINUS_TAI = 32.184;

    /**
     * Get the days since 2000-01-01T00:00:00 TDB. TDB is taken as TT plus its main periodic terms
     * (about 1.7 ms at most), from the mean anomaly of the Earth.
     * 
     * @param time A time
     * @return The MJD2000 in TDB, in days
     */
    public double fineTimeToMjd2000(FineTime time) {
      double ttDays = ((time.getMicrosecondsTai() - TAI_2000) / (double) MICROS_PER_SECOND + TT_MINUS_TAI)
          / SECONDS_PER_DAY;
      // Mean anomaly from J2000.0 (2000-01-01T12:00:00, MJD2000 0.5).
      double g = Math.toRadians(357.53 + 0.98560028 * (ttDays - 0.5));
      double tdbMinusTt = 0.001657 * Math.sin(g) + 0.00001385 * Math.sin(2 * g);
      return ttDays + tdbMinusTt / SECONDS_PER_DAY;
    }
  }
}
