package es.renrinia.megara.fmat.gui.projection;

import es.renrinia.megara.fmat.gui.FmatGui;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the available sky projections, indexed by name.
 *
 *
 */
public class SkyProjections {
  /**
   * LinkedHashMap keeps insertion order, so names and projections come out in the order they were
   * added.
   */
  private final Map<String, SkyProjection> _map = new LinkedHashMap<String, SkyProjection>();

  private static final Logger LOGGER = LoggerFactory
      .getLogger(FmatGui.class);

  /**
   * Constructor. Instantiate all the Projection classes and store them indexed
   * by name
   */
  public SkyProjections() {
    super();

    // Add the asociated projections
    addProjection(new OrthographicProjection());
    addProjection(new GnomonicProjection());
    addProjection(new MollweideProjection());
    addProjection(new HammerProjection());
    addProjection(new LambertCylindricalProjection());
  }

  /**
   * Add a new kind of projection
   *
   * @param projection
   *          the Sky Projection that you want to add
   */
  public void addProjection(SkyProjection projection) {
    // Keyed by getName(); adding a projection whose name already exists replaces the old one in
    // its original position.
    _map.put(projection.getName(), projection);
  }

  /**
   * Get names for projections
   *
   * @return the names
   */
  public Set<String> getNames() {
    // Returns a live view of the map, not a copy, so later addProjection calls show up in it.
    return _map.keySet();
  }

  /**
   * Get projections
   *
   * @return the projections
   */
  public Collection<SkyProjection> getProjections() {
    return _map.values();
  }

  /**
   * Get the projection asociated with that name
   *
   * @param name
   *          the name of the projection that you want to get
   * @return the sky projection. If the name is not available return a
   *         OrtographicProjection
   */
  public SkyProjection get(String name) {
    if (_map.containsKey(name)) {
      return _map.get(name);
    }
    LOGGER.warn("The projection " + name + " does not exist");
    LOGGER.warn("Available projections: " + _map.keySet().toString());
    LOGGER.warn("returning Ortographic projection");
    // Unknown names, null included, get a fresh OrthographicProjection rather than the registered
    // instance, so its scale and view port are not shared.
    return new OrthographicProjection();
  }
}
