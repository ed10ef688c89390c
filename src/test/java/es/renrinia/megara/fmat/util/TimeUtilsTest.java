package es.renrinia.megara.fmat.util;

import static org.junit.Assert.assertEquals;

import es.renrinia.megara.fmat.time.SimpleTimeFormat;
import es.renrinia.megara.fmat.time.TimeScale;

import org.junit.Test;

public class TimeUtilsTest {

  @Test
  public void mjd2000CountsTdbDaysFrom2000() {
    // J2000.0 is 2000-01-01T12:00:00 TT = 11:58:55.816 UTC (TAI - UTC = 32 s, TT - TAI = 32.184 s);
    // TDB differs from TT by less than 2 ms.
    double mjd = TimeUtils.mjd2000TdbFmt.fineTimeToMjd2000(
        new SimpleTimeFormat(TimeScale.UTC).parse("2000-01-01T11:58:55.816Z"));
    assertEquals(0.5, mjd, 0.002 / 86400);
  }
}
