/*
 * Tests the tree pane that shows the sky manager's layers. Toggling the Grid node through the pane
 * flips its selection and removes or restores exactly one drawable. One toggle also sends one
 * nodes-changed event to tree model listeners. A second test sends mouse clicks on the Lines row.
 * A click near the row's left edge flips the selection, while one near its right end leaves it as
 * it was.
 */
package es.renrinia.megara.fmat.gui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.gui.SkyManager;
import es.renrinia.megara.fmat.gui.SkyManagerTest;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

public class TreePaneTest {

  @Test
  public void toggleHidesAndShowsLayerAndTellsListeners() throws Exception {
    SkyManager manager = SkyManagerTest.newManager();
    final List<TreeModelEvent> events = new ArrayList<TreeModelEvent>();
    // Only treeNodesChanged events are recorded; the other callbacks ignore theirs.
    manager.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) { events.add(e); }
      public void treeNodesInserted(TreeModelEvent e) { }
      public void treeNodesRemoved(TreeModelEvent e) { }
      public void treeStructureChanged(TreeModelEvent e) { }
    });
    TreePane pane = new TreePane(manager);
    // Root children: Maps, Catalogs, Lines; the Grid is the first line.
    SkyNode grid = (SkyNode) ((SkyNode) manager.getRoot()).getChildAt(2).getChildAt(0);
    int shown = manager.getDrawables().size();

    pane.toggle(grid);
    assertFalse(grid.isSelected());
    assertEquals(shown - 1, manager.getDrawables().size());
    // One toggle yields exactly one change event, not one per affected node.
    assertEquals(1, events.size());

    pane.toggle(grid);
    assertTrue(grid.isSelected());
    assertEquals(shown, manager.getDrawables().size());
  }

  @Test
  public void clickOnTheBoxTogglesAndClickOnTheNameDoesNot() throws Exception {
    SkyManager manager = SkyManagerTest.newManager();
    TreePane pane = new TreePane(manager);
    JTree tree = (JTree) pane.getViewport().getView();
    // The tree is given a size so its rows have layout bounds to click on.
    tree.setSize(300, 400);
    SkyNode lines = (SkyNode) ((SkyNode) manager.getRoot()).getChildAt(2);
    Rectangle row = tree.getPathBounds(new javax.swing.tree.TreePath(lines.getPath()));
    boolean shown = lines.isSelected();

    // Two pixels short of the row's right edge lands on the name, away from the box at the left.
    click(tree, row.x + row.width - 2, row.y + row.height / 2);
    assertEquals(shown, lines.isSelected());
    click(tree, row.x + 4, row.y + row.height / 2);
    assertEquals(!shown, lines.isSelected());
  }

  /**
   * Calls each registered listener's mouseClicked directly instead of posting the event to the
   * queue, so the handling runs at once on the test thread. The event is a single button-1 click
   * that is not a popup trigger.
   */
  private static void click(JTree tree, int x, int y) {
    MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false,
        MouseEvent.BUTTON1);
    for (MouseListener l : tree.getMouseListeners()) {
      l.mouseClicked(e);
    }
  }
}
