/*
 * Maps sky vectors to plane points with the Hammer-Aitoff equal-area formula, and back again.
 * forward rotates the vector into the view port's axes, projects it and multiplies by getScale.
 * inverse divides the scale out, rebuilds a unit vector in the view port frame and rotates it
 * back. Points outside the usable area yield null in either direction.
 */
package es.renrinia.megara.fmat.gui.projection;

import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;

/**
 * Class Hammer Projection - the Hammer-Aitoff projection.
 * 
 * 
 */
public final class HammerProjection extends AbstractProjection {

  /** The Constant SQRT2. */
  private static final double SQRT2 = Math.sqrt(2.0);

  /** The k. */
  private final double K = Math.cos(Math.toRadians(175.0));

  /** The k2. */
  private final double K2 = K * K;

  /**
   * Instantiates a new hammer projection.
   * 
   * @param viewPort
   *          the view port
   */
  public HammerProjection(SatelliteAttitude viewPort) {
    setViewPort(viewPort);
  }

  /**
   * Instantiates a new hammer projection.
   */
  public HammerProjection() {
  }

  @Override
  public String getName() {
    return "Hammer";
  }

  @Override
  public Vector2 forward(SkyVector vector) {
    SkyVector vec = getViewPort().rotateAxes(vector).mNormalize();
    double x = vec.getX();
    double y = vec.getY();
    double z = vec.getZ();

    double r2 = x * x + y * y;

    // Rejects directions more than 175 degrees of longitude from the view centre, since K is the
    // cosine of 175 degrees.
    if (x < 0.0 && x * x > (K2 * r2)) {
      return null;
    }

    double r = Math.sqrt(r2);

    // Because the vector is normalised, half-angle identities give c = cos(lat)cos(lon/2) and s =
    // √2·cos(lat)·|sin(lon/2)| without trigonometric calls; the sign of y then restores the
    // longitude's sign.
    double c = Math.sqrt(((r + x) * r) / 2.0);
    double s = Math.sqrt((r - x) * r);
    if (y < 0.0) {
      s = -s;
    }

    double d = Math.sqrt(1.0 + c);

    double u = (2.0 * s) / d;
    double v = (SQRT2 * z) / d;

    double scale = getScale();

    return new Vector2((-u * scale), v * scale);

  }

  @Override
  public SkyVector inverse(Vector2 pt) {

    double scale = getScale();

    double u = -pt.getX() / scale;
    double v = pt.getY() / scale;

    double r2 = 1.0 - (u * u) / 16.0 - (v * v) / 4.0;

    // r2 drops below 0.5 exactly outside the ellipse u²/8 + v²/2 ≤ 1, so such points have no sky
    // direction.
    if (r2 < 0.5) {
      return null;
    }

    double r = Math.sqrt(r2);

    double a = r * u;
    double z = r * v;

    double c = 2.0 * (2.0 * r2 - 1.0);

    double d2 = (a * a) + (c * c);

    double b = Math.sqrt(1.0 - (z * z));
    double x = b * (c * c - a * a) / d2;
    double y = 2.0 * b * a * c / d2;

    SkyVector vec = new SkyVector(x, y, z, getViewPort().getFrame());
    return getViewPort().rotateVector(vec);
  }
}
