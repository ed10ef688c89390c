package es.renrinia.megara.fmat.gui;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.catalog.SourceCatalog;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionEvent;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionListener;
import es.renrinia.megara.fmat.gui.mvc.SourceSelectionEvent;
import es.renrinia.megara.fmat.gui.mvc.SourceSelectionListener;
import es.renrinia.megara.fmat.gui.undo.BlockAssignByPreferenceAction;
import es.renrinia.megara.fmat.gui.undo.BlockClearAction;
import es.renrinia.megara.fmat.gui.undo.BlockMoveAction;
import es.renrinia.megara.fmat.gui.undo.BlockRemoveAction;
import es.renrinia.megara.fmat.gui.undo.CreateBlockAction;
import es.renrinia.megara.fmat.gui.undo.MegaraAction;
import es.renrinia.megara.fmat.gui.undo.SourceAssignAction;
import es.renrinia.megara.fmat.gui.undo.SourceDeassignAction;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.util.ArrayDeque;
import java.util.Deque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes every user change to the blocks through a {@link MegaraAction}, keeping the undo and redo
 * stacks: an action whose doAction succeeds is stacked for undo and clears the redo stack; one
 * that fails is dropped. It also assigns a source picked on the sky (with the assign flag) to the
 * selected block's nearest positioner, so it listens to the source and block selections.
 */
public class MegaraController implements SourceSelectionListener, BlockSelectionListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(MegaraController.class);

	private final QueryModel queryModel;

	private final BlocksModel blocksModel;

	private final Deque<MegaraAction> undoStack = new ArrayDeque<MegaraAction>();

	private final Deque<MegaraAction> redoStack = new ArrayDeque<MegaraAction>();

	/** The block selected in the views, or null. */
	private MegaraBlock selectedBlock = null;

	/**
	 * @param queryModel
	 *            - the query, whose enabled blocks take assignments silently.
	 * @param blocksModel
	 *            - the blocks.
	 * @param catalog
	 *            - the user catalog; the actions reach its sources through the blocks and the
	 *            query, so it is not kept.
	 */
	public MegaraController(QueryModel queryModel, BlocksModel blocksModel, SourceCatalog catalog) {
		this.queryModel = queryModel;
		this.blocksModel = blocksModel;
	}

	/**
	 * Creates a block at the pointing.
	 *
	 * @return the new block, or null when none was created (null attitude).
	 */
	public MegaraBlock createNewBlock(SatelliteAttitude attitude) {
		CreateBlockAction action = CreateBlockAction.getInstance(attitude, this.blocksModel);
		return run(action) ? action.getCreatedBlock() : null;
	}

	/** Fills the block's free positioners from the query's selected sources, by priority. */
	public boolean assignByPreference(MegaraBlock block) {
		return run(BlockAssignByPreferenceAction.getInstance(block, this.blocksModel, this));
	}

	/** Releases every source of the block. */
	public boolean clear(MegaraBlock block) {
		return run(BlockClearAction.getInstance(block.getId(), this.blocksModel));
	}

	/** Points the block elsewhere; its assigned positioners re-target their sources. */
	public boolean moveBlock(MegaraBlock block, SatelliteAttitude attitude) {
		return run(BlockMoveAction.getInstance(block, this.blocksModel, attitude));
	}

	/** Removes the block; fails for a block that holds sources. */
	public boolean removeBlock(MegaraBlock block) {
		return run(BlockRemoveAction.getInstance(block, this.blocksModel));
	}

	/** Assigns the source to the positioner of the block, when {@link #isPossible} allows it. */
	public boolean assign(MegaraBlock block, MegaraSource source, Positioner positioner) {
		return run(SourceAssignAction.getInstance(block, this.blocksModel, this.queryModel, this, source,
				positioner));
	}

	/** Releases an assigned source. */
	public boolean deassign(MegaraSource source) {
		return run(SourceDeassignAction.getInstance(source, this.blocksModel));
	}

	/** Empties the undo and redo stacks. */
	public void clear() {
		this.undoStack.clear();
		this.redoStack.clear();
	}

	/**
	 * Undoes the last done action, which then can be redone.
	 *
	 * @return false when there is nothing to undo or the undo failed.
	 */
	public boolean undoAction() {
		MegaraAction action = this.undoStack.poll();
		if (action == null) {
			LOGGER.info("Nothing to undo");
			return false;
		}
		LOGGER.info("Undo: " + action.getDescription());
		if (action.undoAction()) {
			this.redoStack.push(action);
			this.queryModel.fireChange();
			return true;
		}
		LOGGER.warn("Undo failed: " + action.getDescription());
		return false;
	}

	/**
	 * Does again the last undone action, which then can be undone.
	 *
	 * @return false when there is nothing to redo or the action failed.
	 */
	public boolean redoAction() {
		MegaraAction action = this.redoStack.poll();
		if (action == null) {
			LOGGER.info("Nothing to redo");
			return false;
		}
		if (action.doAction()) {
			LOGGER.info("Redo: " + action.getDescription());
			this.undoStack.push(action);
			this.queryModel.fireChange();
			return true;
		}
		LOGGER.warn("Redo failed");
		return false;
	}

	/**
	 * Tells whether the positioner may take the source: the positioner is not disabled and holds
	 * no source, the source is unassigned, the source's focal-plane position is within the
	 * positioner's reach, and the positioner, moved there, collides with none of its neighbours.
	 * The positioner is left as it was.
	 */
	public boolean isPossible(MegaraBlock block, MegaraSource source, Positioner positioner) {
		if (positioner.isDisabled() || block.isAssigned(positioner) || source.isAssigned()) {
			return false;
		}
		Vector2 position = block.getModel().skyToFocalPlane(source.getPointingVector());
		if (!positioner.isAchievable(position)) {
			return false;
		}
		Vector2 current = positioner.getCurrentPosition();
		if (current == null) {
			// A positioner that tracks no position stands where park() left it.
			current = positioner.getCenter();
		}
		positioner.setPosition(position);
		boolean free = positioner.collisions().isEmpty();
		positioner.setPosition(current);
		return free;
	}

	/**
	 * A source picked on the sky with the assign flag, while a block is selected, is assigned to
	 * the positioner of that block whose patrol centre is nearest to it. Assigned sources are left
	 * alone.
	 */
	@Override
	public void sourceSelectionChanged(SourceSelectionEvent evt) {
		MegaraSource source = evt.getSelection().getSource();
		MegaraBlock block = this.selectedBlock;
		if (!evt.isAssign() || source == null || block == null || source.isAssigned()
				|| this.blocksModel.get(block.getId()) != block) {
			return;
		}
		Vector2 position = block.getModel().skyToFocalPlane(source.getPointingVector());
		Positioner nearest = null;
		double best = Double.POSITIVE_INFINITY;
		for (Positioner positioner : block.getModel().getPositioners()) {
			double distance = positioner.getCenter().subtract(position).normSquared();
			if (distance < best) {
				best = distance;
				nearest = positioner;
			}
		}
		assign(block, source, nearest);
	}

	/** Remembers the selected block, the target of sources picked on the sky. */
	@Override
	public void blockSelectionChanged(BlockSelectionEvent evt) {
		this.selectedBlock = evt.getSelection().getBlock();
	}

	private boolean run(MegaraAction action) {
		if (!action.doAction()) {
			LOGGER.warn("Action failed, not stacked for undo");
			return false;
		}
		LOGGER.info("Done: " + action.getDescription());
		this.undoStack.push(action);
		this.redoStack.clear();
		// The Sources view and the sky follow the query, whose selection changes with assignments.
		this.queryModel.fireChange();
		return true;
	}
}
