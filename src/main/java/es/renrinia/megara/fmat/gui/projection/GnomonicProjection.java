package es.renrinia.megara.fmat.gui.projection;

import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;

/**
 * Class Gnomonic Projection - the sky seen from the centre of the sphere on the plane that
 * touches it at the view centre, so every great circle is drawn as a straight line.
 * 
 * 
 */
public final class GnomonicProjection extends AbstractProjection {

  /** Largest angle from the view centre that is drawn. */
  private static final double MAX_ANGLE = Math.toRadians(80.0);

  /** The x component (cosine of the angle from the view centre) below which points are dropped. */
  private static final double MIN_X = Math.cos(MAX_ANGLE);

  /** The square of the largest distance from the centre on the plane, in scale units. */
  private static final double MAX_R2 = Math.tan(MAX_ANGLE) * Math.tan(MAX_ANGLE);

  /**
   * Instantiates a new gnomonic projection.
   */
  public GnomonicProjection() {
  }

  @Override
  public String getName() {
    return "Gnomonic";
  }

  @Override
  public Vector2 forward(SkyVector vector) {
    SkyVector vec = getViewPort().rotateAxes(vector).mNormalize();
    double x = vec.getX();

    // The distance on the plane is tan of the angle from the view centre, which grows without
    // bound towards 90°; points more than 80° away (and the far hemisphere) are dropped.
    if (x < MIN_X) {
      return null;
    }

    double scale = getScale();

    // Example: x=1, y=0, z=0 (the view centre) gives (0, 0). The x axis is negated here, and
    // inverse negates pt.getX() back.
    return new Vector2(-(vec.getY() / x) * scale, (vec.getZ() / x) * scale);
  }

  @Override
  public SkyVector inverse(Vector2 pt) {

    double scale = getScale();

    double u = -pt.getX() / scale;
    double v = pt.getY() / scale;

    // Beyond 80° from the view centre forward draws nothing, so nothing is given back either.
    if ((u * u) + (v * v) > MAX_R2) {
      return null;
    }

    SkyVector vec = new SkyVector(1.0, u, v, getViewPort().getFrame()).mNormalize();
    return getViewPort().rotateVector(vec);
  }
}
