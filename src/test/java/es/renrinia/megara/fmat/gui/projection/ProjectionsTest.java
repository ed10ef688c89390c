package es.renrinia.megara.fmat.gui.projection;

import static org.junit.Assert.assertNull;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.Quaternion;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;

import org.junit.Test;

public class ProjectionsTest {

  private static final CoordinateFrame EQ = CoordinateFrame.EQUATORIAL;

  private static final double SCALE = 250.0;

  /** A view port turned away from the frame axes, so rotateAxes matters. */
  private static final SatelliteAttitude VIEW = new SatelliteAttitude(
      new Quaternion(new SkyVector(1, 2, 3, EQ).normalize(), 1.0), EQ);

  private static SkyProjection[] projections() {
    SkyProjection[] all = { new OrthographicProjection(), new GnomonicProjection(),
        new LambertCylindricalProjection() };
    for (SkyProjection p : all) {
      p.setViewPort(VIEW);
      p.setScale(SCALE);
    }
    return all;
  }

  /** The sky direction at longitude lon and latitude lat (degrees) in view-port axes. */
  private static SkyVector view(double lon, double lat) {
    return VIEW.rotateVector(new SkyDirection(Math.toRadians(lon), Math.toRadians(lat), EQ).toVector());
  }

  @Test
  public void unreachablePointsGiveNull() {
    SkyProjection[] p = projections();
    // Orthographic: the far hemisphere, and outside the disc.
    assertNull(p[0].forward(view(120, 0)));
    assertNull(p[0].inverse(new Vector2(0.8 * SCALE, 0.7 * SCALE)));
    // Gnomonic: beyond 80 degrees from the centre, both ways.
    assertNull(p[1].forward(view(0, 85)));
    assertNull(p[1].forward(view(180, 0)));
    assertNull(p[1].inverse(new Vector2(6 * SCALE, 0)));
    // Cylindrical: at the seam, and outside the rectangle.
    assertNull(p[2].forward(view(178, 10)));
    assertNull(p[2].inverse(new Vector2(3.2 * SCALE, 0)));
    assertNull(p[2].inverse(new Vector2(0, -1.01 * SCALE)));
  }
}
