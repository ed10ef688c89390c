package es.renrinia.megara.fmat.schedule;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.math.Attitude;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.Vector2;

/** Test fixtures: equatorial pointings and sources placed on a block's focal plane. */
public final class Blocks {

  private Blocks() {
  }

  /** @return the equatorial attitude of (ra, dec, pa), all in degrees. */
  public static SatelliteAttitude attitude(double ra, double dec, double pa) {
    return new SatelliteAttitude(new Attitude(Math.toRadians(ra), Math.toRadians(dec),
        Math.toRadians(pa)).toQuaternion(), CoordinateFrame.EQUATORIAL);
  }

  /** @return a source on the sky where the block's focal-plane point (x, y) falls. */
  public static MegaraSource source(MegaraBlock block, int id, int priority, double x, double y) {
    SkyDirection d = new SkyDirection(block.getModel().focalPlaneToSky(new Vector2(x, y)));
    return new MegaraSource(id, "S" + id, d.getRaDegrees(), d.getDecDegrees(), 12, "star",
        priority, "");
  }
}
