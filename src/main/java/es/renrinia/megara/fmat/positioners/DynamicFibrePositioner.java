/*
 * Positioner that keeps the base class's parked geometry, but whose movement calls do nothing and
 * which reports no current position.
 */
package es.renrinia.megara.fmat.positioners;

import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Positioner whose movement is not implemented yet. */
public class DynamicFibrePositioner extends AbstractFibrePositioner {

  DynamicFibrePositioner(int id, Vector2 center, HexagonalIndex index, MegaraBlock block) {
    super(id, center, index, block);
  }

  private static final Logger LOGGER = LoggerFactory.getLogger(DynamicFibrePositioner.class);

  @Override
  public Vector2 getCurrentPosition() {
    // Returns null whatever the target; the parked position held by the base class is not exposed
    // here.
    return null;
  }

  @Override
  public void go() {
  }

  @Override
  public void go(Vector2 state) {
  }

  @Override
  public void stop() {
  }
}
