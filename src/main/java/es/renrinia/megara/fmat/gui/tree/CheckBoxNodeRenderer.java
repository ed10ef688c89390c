/*
 * Paints each SkyNode of a JTree as a JCheckBox whose label is the node's name and whose tick
 * follows the node's selected flag. getTreeCellRendererComponent builds a checkbox for a node on
 * its first paint, stores it in the renderers map, then restyles that same instance on every later
 * call. getRenderer hands a stored instance to other code. Colours, font and focus-border setting
 * come from the look-and-feel defaults, read once when the class loads. A change of tick only
 * reaches CheckBoxListener, which logs it and leaves the node's flag as it is.
 */
package es.renrinia.megara.fmat.gui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CheckBox cell render.
 *
 */
class CheckBoxNodeRenderer implements TreeCellRenderer {

  private static final Logger LOGGER = LoggerFactory.getLogger(CheckBoxNodeRenderer.class);

  /**
   * One checkbox per node, created on the node's first paint and reused after that. Font and text
   * are set only at creation, so later renames do not show; colours, enabled state and check state
   * follow the tree on every paint.
   */
  private final Map<SkyNode, JCheckBox> renderers = new HashMap<>();

  /**
   * These static finals are read when the class loads, so a look and feel installed afterwards
   * does not change them.
   */
  private static final Color selectionForeground = UIManager.getColor("Tree.selectionForeground");

  private static final Color selectionBackground = UIManager.getColor("Tree.selectionBackground");

  private static final Color textForeground = UIManager.getColor("Tree.textForeground");

  private static final Color textBackground = UIManager.getColor("Tree.textBackground");

  private static final Font treeFont = UIManager.getFont("Tree.font");

  /**
   * Null when the look and feel does not define this key; the renderer then treats it as false.
   */
  private static final Boolean drawsFocusBorderAroundIcon = (Boolean) UIManager.get("Tree.drawsFocusBorderAroundIcon");

  /**
   * Class Constructor.
   */
  public CheckBoxNodeRenderer() {
  }

  /**
   * Returns null for a node that has not been painted yet, because entries are only added by
   * getTreeCellRendererComponent.
   */
  public JCheckBox getRenderer(SkyNode node) {
    return renderers.get(node);
  }

  /** 
   * Render node.
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

    // The tree's own text is only a fallback label; for a non-null node it is replaced by getName
    // just below.
    String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, false);
    SkyNode node = (SkyNode) value;

    if (!renderers.containsKey(node)) {
      JCheckBox newRenderer = new JCheckBox();
      if (treeFont != null) {
        newRenderer.setFont(treeFont);
      }
      newRenderer.setFocusPainted((drawsFocusBorderAroundIcon != null) && (drawsFocusBorderAroundIcon).booleanValue());
      newRenderer.setText(stringValue);

      if ((node != null)) {
        newRenderer.setText(node.getName());
      }

      // Added once, when the checkbox is created, so repeated paints do not stack listeners on the
      // cached instance.
      newRenderer.addItemListener(new CheckBoxListener());
      renderers.put(node, newRenderer);
    }

    JCheckBox renderer = renderers.get(node);
    renderer.setEnabled(tree.isEnabled());
    // The reused checkbox keeps the colours from its last paint, so both branches must set
    // foreground and background.
    if (selected) {
      renderer.setForeground(selectionForeground);
      renderer.setBackground(selectionBackground);
    } else {
      renderer.setForeground(textForeground);
      renderer.setBackground(textBackground);
    }
    // The check state is read from the node.
    renderer.setSelected(node.isSelected());

    return renderer;
  }

  private class CheckBoxListener implements ItemListener {

    @Override
    public void itemStateChanged(ItemEvent e) {
      // The source is the cached checkbox whose state changed; setSelected during painting can
      // also fire this, so a log line may come from a repaint as well as from a click.
      JCheckBox renderer = (JCheckBox) e.getSource();
      if (renderer.isSelected()) {
        LOGGER.info("Selected");
      } else {
        LOGGER.info("Unselected");
      }
    }
  }
}
