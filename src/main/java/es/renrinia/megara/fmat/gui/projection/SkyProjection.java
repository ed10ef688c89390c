package es.renrinia.megara.fmat.gui.projection;

import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;

/**
 * The Interface SkyProjection is a Interface for sky projection models .
 *
 *
 *
 * @see LambertCylindricalProjection
 * @see GnomonicProjection
 * @see HammerProjection
 * @see MollweideProjection
 * @see OrthographicProjection
 */
public interface SkyProjection {

  /**
   * Get Name of Projection
   *
   * @return the name
   */
  String getName();

  /**
   * Set Scale of Projection
   *
   * @param scale
   *          the scale
   */
  void setScale(double scale);

  /**
   * Get Scale of Projection
   *
   * @return the scale
   */
  double getScale();

  /**
   * set view port
   *
   * @param viewPort
   *          the view port
   */
  void setViewPort(SatelliteAttitude viewPort);

  /**
   * Get View port associated with SatelliteAttitude
   *
   * @return the view port
   */
  SatelliteAttitude getViewPort();

  /**
   * Projects a sky vector onto the plane.
   *
   * @param vector
   *          the vector to project
   * @return the vector2
   */
  public Vector2 forward(SkyVector vector);

  /**
   * Inverse.
   *
   * @param pt
   *          the pt
   * @return the sky vector
   */
  public SkyVector inverse(Vector2 pt);
}
