/*
 * Positioner that moves instantly: each accepted target is applied at once through go, so the
 * current position equals the target and the status is IN_POSITION.
 */
package es.renrinia.megara.fmat.positioners;

import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Represents a dummy fiber positioner that ignores the positioning protocol. */
public class DummyFiberPositioner extends AbstractFibrePositioner {

  private static final Logger LOGGER = LoggerFactory.getLogger(DummyFiberPositioner.class);

  public static DummyFiberPositioner getInstance(
      int id, Vector2 position, HexagonalIndex index, MegaraBlock block) {
    return new DummyFiberPositioner(id, position, index, block);
  }

  private DummyFiberPositioner(int id, Vector2 position, HexagonalIndex index, MegaraBlock block) {
    super(id, position, index, block);
  }

  @Override
  public Vector2 getCurrentPosition() {
    // A rejected target leaves the last accepted one, which is also the last position set.
    return getTarget();
  }

  @Override
  public boolean setTarget(Vector2 target) {
    boolean ok = super.setTarget(target);
    if (ok) {
      go();
    }
    return ok;
  }

  @Override
  public void go() {
    // Rebuilds angles and footprint areas; during construction park reaches here through the
    // overridden setTarget.
    setPosition(target);
    status = PositionerStatus.IN_POSITION;
  }

  @Override
  public void go(Vector2 state) {
    if (setTarget(state)) {
      go();
    }
  }

  @Override
  public void stop() {
    // Nothing
  }
}
