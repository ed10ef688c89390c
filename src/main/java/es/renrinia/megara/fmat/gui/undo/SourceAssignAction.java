/*
 * Undoable action that assigns one catalog source to one positioner of a block, once the
 * controller confirms the pair is possible. Each outcome is logged. When the block is not among
 * the block ids selected in QueryModel, the outcome is also shown in a dialog. undoAction removes
 * the source from the block and reports success only if the source is then unassigned.
 */
package es.renrinia.megara.fmat.gui.undo;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.gui.MegaraController;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assign source action.
 *
 */
public class SourceAssignAction implements MegaraAction {
  private static final Logger LOGGER = LoggerFactory.getLogger(SourceAssignAction.class);

  private MegaraBlock block;

  private QueryModel queryModel;

  private MegaraController controller;

  private MegaraSource source;

  private Positioner positioner;

  private BlocksModel model;

  /**
   * Returns an instance.
   * 
   * @param block
   *          - {@link MegaraBlock}
   * @param model
   *          - {@link BlocksModel}
   * @param queryModel
   *          - {@link QueryModel}
   * @param megaraController
   *          - {@link MegaraController}
   * @param source
   *          - {@link MegaraSource}
   * @param pos
   *          - positioner
   * @return an instance.
   */

  public static SourceAssignAction getInstance(MegaraBlock block, BlocksModel model, QueryModel queryModel, MegaraController megaraController, MegaraSource source, Positioner pos) {
    return new SourceAssignAction(block, model, queryModel, megaraController, source, pos);
  }

  private SourceAssignAction(MegaraBlock block, BlocksModel model, QueryModel queryModel, MegaraController controller, MegaraSource source, Positioner pos) {
    this.block = block;

    this.model = model;

    this.queryModel = queryModel;

    this.controller = controller;

    this.source = source;

    this.positioner = pos;
  }

  /**
   * The current action.
   */
  @Override
  public boolean doAction() {
    // The same controller check that the assign-by-preference action uses; a refused pair leaves
    // the block unchanged.
    if (controller.isPossible(block, source, positioner)) {
      block.add(source, positioner.getId());
      model.fireChange();

      LOGGER.info("The source: " + source.getId() + " has been assigned to positioner " + positioner.getId() + " in block " + block.getId());

      // The dialog appears only for a block outside the current selection; for a selected block
      // the log line is the only report.
      if (!queryModel.getSelectedBlockIds().contains(block.getId())) {

        // A null parent makes the dialog use a default frame; the call blocks until the user
        // closes it.
        JOptionPane.showMessageDialog(null, "The source " + source.getId() + " has been assigned to positioner " + positioner.getId() + " in block " + block.getId(), "Information",
            JOptionPane.INFORMATION_MESSAGE, PropertiesModel.getMegaraIconImage());

      }

      return true;
    } else {
      LOGGER.warn("The source: " + source.getId() + " cannot been assigned to positioner " + positioner.getId() + " in block " + block.getId());
      // Same rule as the success branch: a warning dialog only for a block that is not selected.
      if (!queryModel.getSelectedBlockIds().contains(block.getId())) {
        JOptionPane.showMessageDialog(null, "The source " + source.getId() + " cannot been assigned to positioner " + positioner.getId() + " in block " + block.getId(), "Warning",
            JOptionPane.WARNING_MESSAGE, PropertiesModel.getMegaraIconImage());
      }
      return false;
    }
  }

  @Override
  public boolean undoAction() {
    // Removal is by source, not by positioner.
    block.remove(source);
    model.fireChange();

    // Success is read back from the source rather than assumed.
    return !source.isAssigned();
  }

  @Override
  public String getDescription() {
    return "Block " + block.getId() + ", assign " + source.getId() + " to positioner " + positioner.getId() + " action.";
  }
}
