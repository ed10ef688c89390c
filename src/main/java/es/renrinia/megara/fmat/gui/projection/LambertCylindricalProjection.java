package es.renrinia.megara.fmat.gui.projection;

import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;

/**
 * Class Lambert Cylindrical Projection - the Lambert cylindrical equal-area projection: longitude
 * from the view centre along the horizontal axis, sine of the latitude along the vertical one.
 * 
 * 
 */
public final class LambertCylindricalProjection extends AbstractProjection {

  /** Largest longitude from the view centre that is drawn. */
  private static final double MAX_LONGITUDE = Math.toRadians(175.0);

  /**
   * Instantiates a new lambert cylindrical projection.
   */
  public LambertCylindricalProjection() {
  }

  @Override
  public String getName() {
    return "Cylindrical";
  }

  @Override
  public Vector2 forward(SkyVector vector) {
    SkyVector vec = getViewPort().rotateAxes(vector).mNormalize();

    double longitude = Math.atan2(vec.getY(), vec.getX());

    // As in the Hammer projection, points beyond ±175° of longitude are dropped so the seam stays
    // off the map.
    if (Math.abs(longitude) > MAX_LONGITUDE) {
      return null;
    }

    double scale = getScale();

    // The map is a rectangle of half-sides π and 1 times the scale. Example: x=1, y=0, z=0 (the
    // view centre) gives (0, 0). The x axis is negated here, and inverse negates pt.getX() back.
    return new Vector2(-longitude * scale, vec.getZ() * scale);
  }

  @Override
  public SkyVector inverse(Vector2 pt) {

    double scale = getScale();

    double u = -pt.getX() / scale;
    double v = pt.getY() / scale;

    // Outside the rectangle there is no sky direction.
    if (Math.abs(u) > Math.PI || Math.abs(v) > 1.0) {
      return null;
    }

    double c = Math.sqrt(1.0 - (v * v));
    SkyVector vec = new SkyVector(c * Math.cos(u), c * Math.sin(u), v, getViewPort().getFrame());
    return getViewPort().rotateVector(vec);
  }
}
