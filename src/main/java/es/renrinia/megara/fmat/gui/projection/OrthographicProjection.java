package es.renrinia.megara.fmat.gui.projection;

import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;

/**
 * Class Orthographic Projection - the sky seen from far away: the hemisphere around the view
 * centre drawn as a disc of radius scale.
 * 
 * 
 */
public final class OrthographicProjection extends AbstractProjection {

  /**
   * Instantiates a new orthographic projection.
   */
  public OrthographicProjection() {
  }

  @Override
  public String getName() {
    return "Orthographic";
  }

  @Override
  public Vector2 forward(SkyVector vector) {
    SkyVector vec = getViewPort().rotateAxes(vector).mNormalize();

    // The view centre is the x axis; points with x < 0 are on the far hemisphere and hidden.
    if (vec.getX() < 0.0) {
      return null;
    }

    double scale = getScale();

    // The point is dropped straight onto the y-z plane. Example: x=1, y=0, z=0 (the view centre)
    // gives (0, 0). The x axis is negated here, and inverse negates pt.getX() back.
    return new Vector2(-vec.getY() * scale, vec.getZ() * scale);
  }

  @Override
  public SkyVector inverse(Vector2 pt) {

    double scale = getScale();

    double u = -pt.getX() / scale;
    double v = pt.getY() / scale;

    double r2 = (u * u) + (v * v);

    // Outside the unit disc there is no sky direction.
    if (r2 > 1.0) {
      return null;
    }

    SkyVector vec = new SkyVector(Math.sqrt(1.0 - r2), u, v, getViewPort().getFrame());
    return getViewPort().rotateVector(vec);
  }
}
