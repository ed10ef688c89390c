/*
 * Tree node that carries a SkyDrawable, a display name and a selected flag, which the checkbox
 * renderer uses to label and tick each row. The typed add and remove ignore duplicates and absent
 * children, and setSelected pushes a new flag down through every descendant. The name is stored
 * apart from the user object given to the superclass, so setName changes getName but not the user
 * object.
 */
package es.renrinia.megara.fmat.gui.tree;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Sky Node class.
 *
 */
public class SkyNode extends DefaultMutableTreeNode {

  private static final long serialVersionUID = 1L;

  private final SkyDrawable _skyDrawable;

  private boolean _isSelected;

  private String _name;

  public static SkyNode getInstance(SkyDrawable skyDrawable, String name, boolean isSelected) {
    return new SkyNode(skyDrawable, name, isSelected);
  }

  public SkyDrawable getDrawable() {
    return _skyDrawable;
  }

  /**
   * Class Constructor.
   * 
   * @param skyDrawable
   *          - {@link SkyDrawable}
   * @param name
   *          - name
   * @param isSelected
   *          - is Selected.
   */
  public SkyNode(SkyDrawable skyDrawable, String name, boolean isSelected) {
    super(name);
    _skyDrawable = skyDrawable;
    _isSelected = isSelected;
    _name = name;
  }

  /**
   * Skips a child that is already present, so adding it twice leaves one entry; children stays
   * null until the first child is added.
   */
  public void add(SkyNode newChild) {

    if ((children == null) || (!children.contains(newChild))) {
      super.add(newChild);
    }
  }

  /**
   * Does nothing for a node that is not a child, where the superclass remove would throw
   * IllegalArgumentException.
   */
  public void remove(SkyNode child) {
    if ((children != null) && children.contains(child)) {
      super.remove(child);
    }
  }

  @Override
  public SkyNode getParent() {
    // Assumes every parent is a SkyNode; any other node type as parent makes this cast throw.
    return (SkyNode) super.getParent();
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public boolean isSelected() {
    return _isSelected;
  }

  /**
   * Returns the live child vector, or null for a node that has never had children.
   */
  public Vector<SkyNode> getChildren() {
    return children;
  }

  @SuppressWarnings("unchecked")
  public void setSelected(boolean selected) {
    _isSelected = selected;

    // Recursion stops at nodes whose children vector is null. Example: selecting a root with two
    // children, each holding one leaf, sets five flags.
    if ((children != null) && (getLeafCount() != 0)) {
      Enumeration<SkyNode> e = children.elements();
      while (e.hasMoreElements()) {
        SkyNode node = e.nextElement();
        node.setSelected(_isSelected);
      }
    }
  }
}
