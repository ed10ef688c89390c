package es.renrinia.megara.fmat.gui.tree;

import es.renrinia.megara.fmat.gui.SkyManager;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree view of the sky layers held by a {@link SkyManager}, one check box a node. Clicking a
 * node's box shows or hides that layer (and everything under it) on the sky pane.
 */
public class TreePane extends JScrollPane {

  private static final long serialVersionUID = 1L;

  private static final Logger LOGGER = LoggerFactory.getLogger(TreePane.class);

  private final SkyManager _manager;

  private final JTree _tree;

  private final CheckBoxNodeRenderer _renderer = new CheckBoxNodeRenderer();

  /**
   * Class Constructor.
   * 
   * @param manager
   *          - the {@link SkyManager} shown and changed by the tree
   */
  public TreePane(SkyManager manager) {
    _manager = manager;
    _tree = new JTree(manager);
    _tree.setCellRenderer(_renderer);
    _tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
          return;
        }
        // Only a click on the box itself toggles; clicks on the name just select the row.
        Rectangle bounds = _tree.getPathBounds(path);
        if (e.getX() - bounds.x <= boxWidth((SkyNode) path.getLastPathComponent(), bounds)) {
          toggle((SkyNode) path.getLastPathComponent());
        }
      }
    });
    setViewportView(_tree);
  }

  /**
   * Width, from the left of the row, of the check box square of the node's renderer.
   */
  private int boxWidth(SkyNode node, Rectangle bounds) {
    JCheckBox box = _renderer.getRenderer(node);
    Icon icon = UIManager.getIcon("CheckBox.icon");
    if (box == null || icon == null) {
      // The box is about as wide as the row is high.
      return bounds.height;
    }
    return box.getInsets().left + icon.getIconWidth();
  }

  /**
   * Selects the node and its children if it was unselected, or unselects them all, and tells the
   * tree model, whose listeners (the sky pane) redraw.
   */
  void toggle(SkyNode node) {
    if (node.isSelected()) {
      _manager.unSelect(node);
    } else {
      _manager.select(node);
    }
    LOGGER.debug(node.getName() + (node.isSelected() ? " shown" : " hidden"));
    _manager.nodeChanged(node);
    // The children's boxes changed too.
    _tree.repaint();
  }
}
