/*
 * Checks MegaraController: the undo and redo stack over block creation, assignment, deassignment
 * and moves; that failed actions are not stacked; the isPossible rules; assignment by preference;
 * the source inspector's menu; assignment from a sky pick; and the block table's reaction to block
 * and check box changes. setUp clears the BlocksModel from getInstance and builds a new catalog,
 * query model and controller for each test. Sources come from the Blocks helper, and the comments
 * beside the calls give their focal-plane positions.
 */
package es.renrinia.megara.fmat.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.catalog.BlockTableModel;
import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.catalog.SourceCatalog;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionModel;
import es.renrinia.megara.fmat.gui.mvc.SourceSelectionModel;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.positioners.AbstractFibrePositioner;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.Blocks;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.Test;

public class MegaraControllerTest {

  /**
   * Tests compare with assertSame, so undoing a move must restore this very attitude object.
   */
  private final SatelliteAttitude start = Blocks.attitude(10, 20, 30);
  private BlocksModel blocks;
  private SourceCatalog catalog;
  private QueryModel query;
  private MegaraController controller;

  @Before
  public void setUp() {
    blocks = BlocksModel.getInstance();
    blocks.clear();
    catalog = new SourceCatalog("test", blocks);
    query = QueryModel.getInstance(catalog);
    controller = new MegaraController(query, blocks, catalog);
  }

  /** Creates block 1 and enables it, so that assignments to it show no dialog. */
  private MegaraBlock newBlock() {
    MegaraBlock block = controller.createNewBlock(start);
    query.setBlockSelected(block.getId(), true);
    return block;
  }

  @Test
  public void undoAndRedoStepThroughCreateAssignDeassignMove() {
    MegaraBlock block = newBlock();
    MegaraSource s = Blocks.source(block, 1, 1, 5, 0);
    Positioner p = block.getModel().getPositioner(51);
    SatelliteAttitude moved = Blocks.attitude(10.001, 20, 30);
    // Creating the block and these three actions leave four steps on the undo stack.
    assertTrue(controller.assign(block, s, p));
    assertTrue(controller.deassign(s));
    assertTrue(controller.moveBlock(block, moved));

    // The Sources view follows the query model: an undo must refresh it.
    final int[] told = {0};
    // The listener is added after the actions, so it counts only what the first undo fires, which
    // must be exactly one change.
    query.addQueryModelListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        told[0]++;
      }
    });
    // Undo goes back in reverse: the move restores start, the deassignment puts s back on p, the
    // assignment frees s and the creation removes the block; a fifth undo finds the stack empty.
    assertTrue(controller.undoAction());
    assertEquals(1, told[0]);
    assertSame(start, block.getModel().getAttitude());
    assertTrue(controller.undoAction());
    assertSame(p, block.getPositioner(s));
    assertTrue(controller.undoAction());
    assertFalse(s.isAssigned());
    assertTrue(controller.undoAction());
    assertEquals(0, blocks.size());
    assertFalse(controller.undoAction());

    // Redo replays the four steps in their first order and brings back the same block and attitude
    // objects.
    assertTrue(controller.redoAction());
    assertSame(block, blocks.get(1));
    assertTrue(controller.redoAction());
    assertSame(block, s.getBlock());
    assertTrue(controller.redoAction());
    assertFalse(s.isAssigned());
    assertTrue(controller.redoAction());
    assertSame(moved, block.getModel().getAttitude());
    assertFalse(controller.redoAction());
  }

  @Test
  public void failedActionIsNotStackedAndNewActionClearsRedo() {
    MegaraBlock block = newBlock();
    MegaraSource s = Blocks.source(block, 1, 1, 5, 0);
    assertTrue(controller.assign(block, s, block.getModel().getPositioner(51)));
    // Neither removing this block nor creating one with a null attitude succeeds; as failures are
    // not stacked, the next undo reverts the assignment and the block stays.
    assertFalse(controller.removeBlock(block));
    assertNull(controller.createNewBlock(null));

    assertTrue(controller.undoAction());
    assertFalse(s.isAssigned());
    assertEquals(1, blocks.size());

    // A new action after an undo empties the redo stack, so the undone assignment cannot come
    // back.
    assertTrue(controller.moveBlock(block, Blocks.attitude(11, 20, 30)));
    assertFalse(controller.redoAction());
  }

  @Test
  public void isPossibleRules() {
    MegaraBlock block = newBlock();
    Positioner p51 = block.getModel().getPositioner(51);
    MegaraSource near = Blocks.source(block, 1, 1, 10, 0);
    // A reachable source passes, and the check must leave positioner 51 at norm 0, where it
    // started.
    assertTrue(controller.isPossible(block, near, p51));
    assertEquals(0, p51.getCurrentPosition().norm(), 1e-9);
    assertFalse(controller.isPossible(block, Blocks.source(block, 2, 1, -20, 0), p51));

    // Block 2 holds the source on its positioner 51, so block 1 cannot take it; it is freed before
    // the next case.
    MegaraBlock other = new MegaraBlock(2, start);
    other.add(near, 51);
    assertFalse(controller.isPossible(block, near, p51));
    other.remove(near);

    // The out-of-order list is static and shared, so 51 is removed in finally; Integer.valueOf
    // selects List.remove(Object), since remove(51) would remove by index.
    AbstractFibrePositioner.OUT_OF_ORDER_POSITIONERS.add(51);
    try {
      assertFalse(controller.isPossible(block, near, p51));
    } finally {
      AbstractFibrePositioner.OUT_OF_ORDER_POSITIONERS.remove(Integer.valueOf(51));
    }

    MegaraSource held = Blocks.source(block, 3, 1, -3, 0);
    // Positioner 51 already holds another source, so a second one is refused.
    block.add(held, 51);
    assertFalse(controller.isPossible(block, near, p51));
    block.remove(held);

    // Positioner 52 (centre 17, 0) at 12.5, 0: positioner 51 at 10, 0 would hit it.
    block.add(Blocks.source(block, 4, 1, 12.5, 0), 52);
    // Refused for the collision with 52, the check must leave 51 back at norm 0 with no collisions
    // recorded, so its trial move is undone.
    assertFalse(controller.isPossible(block, near, p51));
    assertEquals(0, p51.getCurrentPosition().norm(), 1e-9);
    assertTrue(p51.collisions().isEmpty());
  }

  /** BlockAssignByPreferenceAction's example: P1 gets A (higher priority), P2 gets B. */
  @Test
  public void assignByPreferenceIsGreedyInPositionerOrder() {
    MegaraBlock block = newBlock();
    // Positioners 1 (centre 0, 88.33) and 4 (centre -8.5, 73.61) both reach both sources.
    MegaraSource a = Blocks.source(block, 1, 1, -1.25, 80.97);
    // b is added to the catalog first, so catalog order is not what puts a on positioner 1; a
    // single undo then removes both assignments.
    MegaraSource b = Blocks.source(block, 2, 2, -7.25, 80.97);
    catalog.addSource(b);
    catalog.addSource(a);
    assertTrue(controller.assignByPreference(block));

    assertEquals(2, block.getAssignedNumber());
    assertSame(a, block.getSource(block.getModel().getPositioner(1)));
    assertSame(b, block.getSource(block.getModel().getPositioner(4)));
    assertTrue(controller.undoAction());
    assertTrue(block.isEmpty());
  }

  private static List<JMenuItem> items(MegaraSourceInspector inspector) {
    // Collects only the inspector's direct children that are menu items, in component order.
    List<JMenuItem> items = new ArrayList<JMenuItem>();
    for (Component c : inspector.getComponents()) {
      if (c instanceof JMenuItem) {
        items.add((JMenuItem) c);
      }
    }
    return items;
  }

  @Test
  public void inspectorOffersThePossiblePositionersAndUnassigns() {
    MegaraBlock block = newBlock();
    // Positioners 51 and 52 reach it, but 52 already holds a source.
    block.add(Blocks.source(block, 2, 1, 17, 0), 52);
    MegaraSource s = Blocks.source(block, 1, 1, 10, 0);
    // The expected labels come from isPossible over the positioners in model order, so the menu
    // must list exactly those, in that order.
    List<String> expected = new ArrayList<String>();
    for (Positioner p : block.getModel().getPositioners()) {
      if (controller.isPossible(block, s, p)) {
        expected.add("Assign to block 1, positioner " + p.getId());
      }
    }
    List<JMenuItem> items = items(new MegaraSourceInspector(s, controller));
    List<String> texts = new ArrayList<String>();
    for (JMenuItem item : items) {
      texts.add(item.getText());
    }
    assertTrue(expected.contains("Assign to block 1, positioner 51"));
    assertFalse(expected.contains("Assign to block 1, positioner 52"));
    assertEquals(expected, texts);

    // The first item assigns through the controller, since the undo that follows removes the
    // assignment.
    items.get(0).doClick();
    assertSame(block, s.getBlock());
    assertTrue(controller.undoAction());
    assertFalse(s.isAssigned());

    // Assigned directly on the block, not through the controller; the inspector of an assigned
    // source then offers only Unassign.
    block.add(s, 51);
    items = items(new MegaraSourceInspector(s, controller));
    assertEquals(1, items.size());
    assertEquals("Unassign", items.get(0).getText());
    items.get(0).doClick();
    assertFalse(s.isAssigned());
  }

  @Test
  public void sourcePickedOnTheSkyGoesToTheNearestPositionerOfTheSelectedBlock() {
    MegaraBlock block = newBlock();
    BlockSelectionModel blockSelection = new BlockSelectionModel();
    // The controller listens to both selection models from here on.
    blockSelection.addChangeListener(controller);
    blockSelection.setBlock(block);
    SourceSelectionModel sourceSelection = new SourceSelectionModel();
    sourceSelection.addChangeListener(controller);
    // Within reach of 51 (12 away) and 52 (5 away).
    MegaraSource s = Blocks.source(block, 1, 1, 12, 0);

    // Selecting with false leaves s unassigned; after clearing, selecting with true assigns it to
    // positioner 52, the nearer of the two.
    sourceSelection.setSource(s, false);
    assertFalse(s.isAssigned());
    sourceSelection.clear();
    sourceSelection.setSource(s, true);
    assertSame(block.getModel().getPositioner(52), block.getPositioner(s));
  }

  @Test
  public void aBlockThatLeavesTheBlocksIsDeselected() {
    BlockSelectionModel selection = new BlockSelectionModel();
    // The pane is not kept; building it is what ties the selection to the blocks for the
    // assertions below.
    new BlockTablePane(new BlockTableModel(blocks), selection, blocks, controller);
    selection.setBlock(newBlock());
    // Undoing the creation takes the selected block out of the model, and the selection becomes
    // empty.
    assertTrue(controller.undoAction());
    assertNull(selection.getBlock());

    MegaraBlock block = newBlock();
    selection.setBlock(block);
    // After fireChange(false) and swapping in a new block with the same id, the selection still
    // holds the old object; only fireChange(true) clears it.
    blocks.fireChange(false);
    blocks.clear();
    blocks.addBlock(new MegaraBlock(block.getId(), start));
    assertSame(block, selection.getBlock());
    blocks.fireChange(true);
    assertNull(selection.getBlock());
  }

  @Test
  public void blockTableCheckBoxEnablesAndDisablesTheBlock() {
    MegaraBlock block = newBlock();
    BlockTablePane pane = new BlockTablePane(new BlockTableModel(blocks), new BlockSelectionModel(),
        blocks, controller);
    // The table is the view of the scroll pane that is the pane's first child.
    JTable table = (JTable) ((JScrollPane) pane.getComponent(0)).getViewport().getView();

    // Editing row 0, column 0 opens a check box editor; each click toggles whether the query model
    // has the block selected, so two clicks restore it.
    assertTrue(table.editCellAt(0, 0));
    ((JCheckBox) table.getEditorComponent()).doClick();
    assertFalse(query.isSelected(block.getId()));
    assertTrue(table.editCellAt(0, 0));
    ((JCheckBox) table.getEditorComponent()).doClick();
    assertTrue(query.isSelected(block.getId()));
  }
}
