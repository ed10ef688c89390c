/*
 * Undoable action that removes every source assignment from one block and can put them back. The
 * block is looked up by id once, at construction. doAction records the block's mapping before the
 * model clears it, and undoAction re-adds each recorded source to its positioner.
 */
package es.renrinia.megara.fmat.gui.undo;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Block clear action class.
 *
 */
public class BlockClearAction implements MegaraAction {

  private static final Logger LOGGER = LoggerFactory.getLogger(BlockClearAction.class);

  private MegaraBlock block;

  private Map<Positioner, MegaraSource> originalMapping;

  private BlocksModel model;

  /**
   * Returns an instance.
   * 
   * @param blockId
   *          - block id.
   * @param model
   *          - {@link BlocksModel}
   * @return an instance.
   */

  public static BlockClearAction getInstance(int blockId, BlocksModel model) {
    return new BlockClearAction(blockId, model);
  }

  private BlockClearAction(int blockId, BlocksModel model) {
    this.model = model;
    // Resolved here, so the action keeps working on this block object whatever the id maps to
    // later.
    this.block = model.get(blockId);
    this.originalMapping = null;
  }

  /**
   * The current action.
   */
  @Override
  public boolean doAction() {
    originalMapping = block.getSourceMapping();
    model.clear(block);

    // Success means the block is empty after the model has cleared it.
    return block.isEmpty();
  }

  @Override
  public boolean undoAction() {

    // Guards an undo requested before doAction has recorded the mapping.
    if (originalMapping == null) {
      LOGGER.warn("This action can not be undone");
      return false;
    }

    // Entries are added on top of whatever the block holds now; unlike the assign-by-preference
    // undo, the block is not cleared first.
    for (Map.Entry<Positioner, MegaraSource> entry : originalMapping.entrySet()) {
      Positioner positioner = entry.getKey();
      MegaraSource source = entry.getValue();
      block.add(source, positioner.getId());

    }

    model.fireChange();

    return true;
  }

  @Override
  public String getDescription() {
    return "Clear block action";
  }
}
