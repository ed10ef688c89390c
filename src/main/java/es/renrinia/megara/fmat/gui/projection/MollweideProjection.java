package es.renrinia.megara.fmat.gui.projection;

import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class Mollweide Projection - the Mollweide projection.
 *
 * The auxiliary angle is found by Newton iteration.
 *
 *
 */
public final class MollweideProjection extends AbstractProjection {

  private final static Logger LOGGER = LoggerFactory
      .getLogger(MollweideProjection.class);

  /** The Constant DEBUG. */
  private static final boolean DEBUG = false;

  /** The Constant PI. */
  private static final double PI = Math.PI;

  /** The Constant TWO_PI. */
  private static final double TWO_PI = Math.PI * 2.0;

  /**
   * Instantiates a new mollweide projection.
   *
   * @param viewPort
   *          the view port
   */
  public MollweideProjection(SatelliteAttitude viewPort) {
    setViewPort(viewPort);
  }

  /**
   * Instantiates a new mollweide projection.
   */
  public MollweideProjection() {
  }

  @Override
  public String getName() {
    return "Mollweide";
  }

  @Override
  public Vector2 forward(SkyVector vector) {
    SkyVector vec = _attitude.rotateAxes(vector);
    SkyDirection dir = new SkyDirection(vec);

    double alpha = dir.getAlpha();
    double delta = dir.getDelta();

    // bring alpha into the range (-PI, PI]
    while (alpha <= 0.0) {
      alpha += TWO_PI;
    }
    while (alpha > PI) {
      alpha -= TWO_PI;
    }

    // avoid the singularities at the poles
    if (Math.abs(delta) > Math.toRadians(89.99)) {
      // Near ±90° the Newton denominator 1 + cos(psi) goes to zero.
      return null;
    }
    double al = Math.toDegrees(alpha);
    // As in the Hammer projection, points beyond ±175° of longitude are dropped so the seam stays
    // off the map.
    if (Math.abs(al) > 175.0) {
      return null;
    }

    final double a = 0.06118266095397366;
    final double b = 0.013378171866563019;

    // Starting estimate for psi = 2θ, the root of psi + sin(psi) = π·sin(delta); Newton refines it
    // to within 1e-3 radians. At delta = 0 the first step is zero and the loop ends at once.
    double psi = delta * (PI / 2.0 + delta * delta * (a + delta * delta * b));
    double piSinD = PI * Math.sin(delta);
    double dpsi = 0.0;
    do {
      dpsi = (psi + Math.sin(psi) - piSinD) / (1.0 + Math.cos(psi));
      psi -= dpsi;
    } while (Math.abs(dpsi) > 1.e-3);

    // Halving gives θ, and the map is an ellipse with half-axes π and 4/π times the scale.
    // Example: alpha = π/2 and delta = 0 give u = 1.571·scale, returned as x = -1.571·scale.
    psi = psi / 2.0;
    double theta = psi;
    double u = alpha * Math.cos(theta) * _scale;
    double v = 4.0 / PI * Math.sin(theta) * _scale;

    return new Vector2(-u, v);
  }

  @Override
  public SkyVector inverse(Vector2 pt) {

    double u = -pt.getX() / _scale;
    double v = pt.getY() / _scale;
    // test for unprojectable areas - coordinates outside the ellipse
    double PI_SQ = Math.PI * Math.PI;
    double c = v * PI / 4.0;
    double rSq = (u * u) / PI_SQ + (c * c);
    if (rSq > 1.0) {
      return null;
    }

    // Reverses the forward step: c = sin θ, zz = sin(delta), and u / cos θ recovers alpha.
    double psi = 2.0 * Math.asin(c);

    double zz = (psi + Math.sin(psi)) / Math.PI;
    double ca = Math.sqrt(1.0 - (zz * zz));
    double ct = Math.sqrt(1.0 - (c * c));
    double xx = ca * Math.cos(u / ct);
    double yy = ca * Math.sin(u / ct);
    SkyVector vec = new SkyVector(xx, yy, zz, getViewPort().getFrame());

    return _attitude.rotateVector(vec);
  }
}
