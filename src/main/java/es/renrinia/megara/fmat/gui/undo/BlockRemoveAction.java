/*
 * Undoable action that takes a block out of the blocks model, but only when the block holds no
 * sources. Because only empty blocks are removed, undo needs no saved mapping and simply adds the
 * same block object back.
 */
package es.renrinia.megara.fmat.gui.undo;

import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Block remove action.
 *
 */
public class BlockRemoveAction implements MegaraAction {

  private static final Logger LOGGER = LoggerFactory.getLogger(BlockRemoveAction.class);

  private SatelliteAttitude attitude;

  private BlocksModel blockModel;

  private MegaraBlock blockToRemove;

  /**
   * Return an instance.
   * 
   * @param block
   *          - {@link MegaraBlock}
   * @param blockModel
   *          - {@link BlocksModel}
   * @return an instance.
   */
  public static BlockRemoveAction getInstance(MegaraBlock block, BlocksModel blockModel) {
    return new BlockRemoveAction(block, blockModel);
  }

  private BlockRemoveAction(MegaraBlock block, BlocksModel blockModel) {
    this.blockModel = blockModel;
    this.blockToRemove = block;
  }

  /**
   * The current action.
   */
  @Override
  public boolean doAction() {

    // A block that still has assignments is left in place, and the action reports failure.
    if (!blockToRemove.isEmpty()) {
      LOGGER.warn("Not empty block. Cannot be undone");
      return false;
    }

    blockModel.removeBlock(blockToRemove);
    return true;
  }

  @Override
  public boolean undoAction() {
    // Puts back the same block object that was removed, not a new one.
    blockModel.addBlock(blockToRemove);
    return true;
  }

  @Override
  public String getDescription() {
    return "Remove block " + blockToRemove.getId() + " action";
  }

}
