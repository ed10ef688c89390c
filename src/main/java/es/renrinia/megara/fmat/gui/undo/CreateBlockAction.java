package es.renrinia.megara.fmat.gui.undo;

import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create block action.
 *
 */
public class CreateBlockAction implements MegaraAction {
  private static final Logger LOGGER = LoggerFactory.getLogger(CreateBlockAction.class);

  private SatelliteAttitude attitude;

  private BlocksModel blockModel;

  private MegaraBlock createdBlock;

  /**
   * Returns an instance.
   * 
   * @param attitude
   *          - {@link SatelliteAttitude}
   * @param blockModel
   *          - {@link BlocksModel}
   * @return an instance.
   */
  public static CreateBlockAction getInstance(SatelliteAttitude attitude, BlocksModel blockModel) {
    return new CreateBlockAction(attitude, blockModel);
  }

  private CreateBlockAction(SatelliteAttitude attitude, BlocksModel blockModel) {
    this.attitude = attitude;
    this.blockModel = blockModel;
    this.createdBlock = null;
  }

  /**
   * The current action.
   */
  @Override
  public boolean doAction() {
    // A redo puts back the block created first, which later actions on the redo stack hold.
    if (createdBlock != null) {
      blockModel.addBlock(createdBlock);
      return true;
    }
    // createNew may return null, which makes the action report failure.
    createdBlock = blockModel.createNew(attitude);
    return createdBlock != null;
  }

  @Override
  public boolean undoAction() {
    // Removes the exact instance created by doAction.
    blockModel.removeBlock(createdBlock);
    return true;
  }

  /**
   * Null until doAction has created a block.
   */
  public MegaraBlock getCreatedBlock() {
    return createdBlock;
  }

  @Override
  public String getDescription() {
    // Valid only after a successful doAction, since createdBlock is null until then.
    return "Create block " + createdBlock.getId() + " action";
  }

}
