/*
 * Undoable action that fills the unassigned positioners of a block with sources currently selected
 * in QueryModel. For each free positioner it keeps the sources the controller accepts, orders them
 * with PriorityComparator and assigns the first one. That source is then dropped from the pool, so
 * within one run no source goes to two positioners. The block's mapping is captured before any
 * change so that undoAction can clear the block and rebuild it, which means doAction must run
 * before undoAction.
 */
package es.renrinia.megara.fmat.gui.undo;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.gui.MegaraController;
import es.renrinia.megara.fmat.gui.PriorityComparator;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.MegaraBlock;
import es.renrinia.megara.fmat.util.Clock;
import es.renrinia.megara.fmat.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Block assign by preference action.
 *
 */
public class BlockAssignByPreferenceAction implements MegaraAction {
  private static final Logger LOGGER = LoggerFactory.getLogger(BlockAssignByPreferenceAction.class);

  private MegaraBlock block;

  private MegaraController controller;

  /**
   * Null until doAction runs; undoAction refuses while it is null.
   */
  private Map<Positioner, MegaraSource> originalMapping;

  private BlocksModel model;

  /**
   * Returns an instance.
   * 
   * @param block
   *          - {@link MegaraBlock}
   * @param model
   *          - {@link BlocksModel}
   * @param megaraController
   *          - {@link MegaraController}
   * @return an instance.
   */

  public static BlockAssignByPreferenceAction getInstance(MegaraBlock block, BlocksModel model, MegaraController megaraController) {
    return new BlockAssignByPreferenceAction(block, model, megaraController);
  }

  private BlockAssignByPreferenceAction(MegaraBlock block, BlocksModel model, MegaraController controller) {
    this.block = block;

    this.controller = controller;

    this.model = model;
    this.originalMapping = null;
  }

  /**
   * The current action.
   */
  @Override
  public boolean doAction() {
    LOGGER.debug("Doing action " + getDescription());

    // Taken before any assignment is made, so undo restores the block as it was before this
    // action.
    originalMapping = block.getSourceMapping();

    // Sources assigned below are removed from this list as the loop goes on.
    List<MegaraSource> sources = QueryModel.getInstance().getSelectedSources();

    LOGGER.info("Number of selected sources: " + sources.size());

    Clock clock = Clock.getStartedClock();
    for (Positioner positioner : block.getModel().getPositioners()) {
      // Positioners that already carry a source keep it; only free ones are filled.
      if (!block.isAssigned(positioner)) {
        List<MegaraSource> possibleSources = new ArrayList<>();
        for (MegaraSource source : sources) {
          // Check if the source can be assigned to the positioner, all the
          // restrictions must be satisfied.
          if (controller.isPossible(block, source, positioner)) {
            possibleSources.add(source);
          }
        }

        // After sorting, index 0 holds the candidate that PriorityComparator ranks first. Example:
        // with A, B and C selected and only B and C passing for the first free positioner, the
        // higher ranked of B and C is assigned and dropped, and the next positioner chooses from
        // what remains.
        PriorityComparator.sort(possibleSources);

        if (!possibleSources.isEmpty()) {
          MegaraSource selected = possibleSources.get(0);
          block.add(selected, positioner.getId());

          // Remove the source from the list, to not suggest it for any other.
          sources.remove(selected);
        }

      }
    }

    // Listeners are notified once, after all assignments, rather than once per positioner.
    model.fireChange();

    clock.stop();

    LOGGER.info("Time to assign (s): " + FormatUtils.floatFormat3.format(clock.getElapsedTime()));

    QueryModel.getInstance().fireChange();

    // Reports success even when no positioner received a source.
    return true;
  }

  @Override
  public boolean undoAction() {
    LOGGER.debug("Undoing " + getDescription());

    if (originalMapping == null) {
      LOGGER.warn("This action can not be undone");
      return false;
    }

    // Clearing first removes the assignments made by doAction, and any made since, so the block
    // ends up holding only the recorded mapping.
    block.clear();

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
    return "Assign block " + block.getId() + " by priority action";
  }
}
