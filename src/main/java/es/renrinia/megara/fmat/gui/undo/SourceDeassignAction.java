/*
 * Undoable action that takes a source off the block it is assigned to and can put it back on the
 * same positioner. The block is taken from the source at construction. doAction records the
 * positioner before removing the source, and undoAction reuses that positioner.
 */
package es.renrinia.megara.fmat.gui.undo;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deassign source action.
 *
 */
public class SourceDeassignAction implements MegaraAction {

  private static final Logger LOGGER = LoggerFactory.getLogger(SourceDeassignAction.class);

  private MegaraSource source;

  private MegaraBlock block;

  private BlocksModel model;

  private Positioner previousPositioner;

  /**
   * Returns an instance.
   * 
   * @param source
   *          - {@link MegaraSource}
   * @param model
   *          - {@link BlocksModel}
   * @return an instance.
   */
  public static SourceDeassignAction getInstance(MegaraSource source, BlocksModel model) {
    return new SourceDeassignAction(source, model);
  }

  private SourceDeassignAction(MegaraSource source, BlocksModel model) {
    this.source = source;
    // Read when the action is built, so the source's block at that moment is the one used by both
    // do and undo.
    this.block = this.source.getBlock();
    this.model = model;
    this.previousPositioner = null;
  }

  /**
   * The current action.
   */
  @Override
  public boolean doAction() {
    if (source.isAssigned()) {
      // Looked up while the source is still in the block; undo depends on this value.
      previousPositioner = block.getPositioner(source);
      block.remove(source);
      model.fireChange();
      return !source.isAssigned();
    } else {
      LOGGER.warn("The source is not assigned");
      // An unassigned source leaves previousPositioner null and the block untouched.
      return false;
    }
  }

  @Override
  public boolean undoAction() {
    // Needs a successful doAction first, since previousPositioner is set only there.
    block.add(source, previousPositioner.getId());
    model.fireChange();
    // Success is read back from the source after it is re-added.
    return source.isAssigned();
  }

  @Override
  public String getDescription() {
    return "Source " + source.getId() + "unassign action.";
  }
}
