/*
 * Undoable action that changes the attitude of a block's model, then refreshes the block's
 * assigned positioners and notifies the blocks model. doAction stores the current attitude before
 * setting the new one, and undoAction puts the stored attitude back. Both follow the same order,
 * set attitude, update positioners, fire change, so listeners see the result after the update.
 */
package es.renrinia.megara.fmat.gui.undo;

import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Block move action.
 *
 */
public class BlockMoveAction implements MegaraAction {
  private static final Logger LOGGER = LoggerFactory.getLogger(BlockMoveAction.class);

  private MegaraBlock block;

  private BlocksModel model;

  /**
   * Null until doAction runs; that null is what makes an early undo refuse.
   */
  private SatelliteAttitude previousAttitude;

  private SatelliteAttitude newAttitude;

  /**
   * Returns an instance.
   * 
   * @param block
   *          - {@link MegaraBlock}
   * @param model
   *          - {@link BlocksModel}
   * @param newAttitude
   *          - {@link SatelliteAttitude}
   * @return an instance.
   */
  public static BlockMoveAction getInstance(MegaraBlock block, BlocksModel model, SatelliteAttitude newAttitude) {
    return new BlockMoveAction(block, model, newAttitude);
  }

  private BlockMoveAction(MegaraBlock block, BlocksModel model, SatelliteAttitude newAttitude) {
    this.block = block;
    this.model = model;
    this.previousAttitude = null;
    this.newAttitude = newAttitude;
  }

  /**
   * The current action.
   */
  @Override
  public boolean doAction() {
    LOGGER.info("Changing attitude of block " + block.getId() + " to: " + newAttitude);

    previousAttitude = block.getModel().getAttitude();
    block.getModel().setAttitude(newAttitude);
    // Runs after setAttitude, so whatever it updates sees the attitude just set.
    block.updateAssignedPositioners();
    model.fireChange();

    return true;
  }

  @Override
  public boolean undoAction() {

    if (previousAttitude == null) {
      LOGGER.warn("This action can not be undone");
      return false;
    }

    // Only one previous attitude is kept, the one held when doAction last ran.
    LOGGER.info("Undoing attitude change, recovering attitude: " + previousAttitude);
    block.getModel().setAttitude(previousAttitude);
    block.updateAssignedPositioners();
    model.fireChange();
    return true;
  }

  @Override
  public String getDescription() {
    return "Move block " + block.getId() + " action";
  }
}
