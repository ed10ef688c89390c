package es.renrinia.megara.fmat.gui.projection;

import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.math.Quaternion;
import es.renrinia.megara.fmat.math.SatelliteAttitude;

/**
 * Class AbstractProjection implements some methods of Interface
 * SkyProjection.java
 * 
 * 
 */

public abstract class AbstractProjection implements SkyProjection {

  /** The Constant DEFAULT_SCALE. */
  private static final double DEFAULT_SCALE = 300.0;

  /** The view port. */
  protected SatelliteAttitude _attitude;

  /** The scale. */
  protected double _scale;

  /**
   * Instantiates a new abstract projection.
   */
  protected AbstractProjection() {
    super();
    // Forward multiplies projected units by the scale and inverse divides by it, so 300 sets the
    // default size of the map.
    _scale = DEFAULT_SCALE;
    // Gives a usable view port before setViewPort is called; the frame comes from the shared
    // PropertiesModel.
    _attitude = new SatelliteAttitude(new Quaternion(),
        PropertiesModel.getInstance().getDefaultCoordinateFrame());
  }

  /**
   * set scale
   * 
   * @param scale
   *          Scale Value
   */
  @Override
  public void setScale(double scale) {
    _scale = scale;
  }

  /**
   * get scale
   * 
   * @return the scale
   */

  @Override
  public double getScale() {
    return _scale;
  }

  /**
   * set view port
   * 
   * @param attitude
   *          attitude used as view port
   */
  @Override
  public void setViewPort(SatelliteAttitude attitude) {
    // Stored as given, without a copy.
    _attitude = attitude;
  }

  /**
   * get View Port
   * 
   * @return Attitude of Satellite
   */

  @Override
  public SatelliteAttitude getViewPort() {
    return _attitude;
  }

  /**
   * Describes the projection by its name, centre and scale.
   * 
   * @return the description
   */
  @Override
  public String toString() {
    StringBuffer buff = new StringBuffer(getName());
    buff.append("centre=" + _attitude);
    buff.append(", scale=" + _scale);
    return buff.toString();
  }
}
