package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;

import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Holds the colour, stroke and parent shared by all drawables. Subclasses only provide draw.
 */
public abstract class AbstractSkyDrawable implements SkyDrawable {

	protected Color _color;
	protected Stroke _stroke;
	protected List<TreeNode> _children = new ArrayList<TreeNode>();
	protected SkyDrawable _parent;
	
	/**
	 * Returns the parent of this SkyDrawable or null if the node is the root.
	 * @return
	 */

	public SkyDrawable getParent() {
		return _parent;
	}

	/**
	 * Returns the new parent so the call can be chained.
	 */
	public SkyDrawable setParent(SkyDrawable parent) {
		_parent = parent;
		return parent;
	}

	public void setColor(Color color) {
		_color = color;
	}
	
	public Color getColor() {
		return _color;
	}

	public abstract void draw(SkyCanvas canvas);

	public Stroke getStroke() {
		return _stroke;
	}
	
	/**
	 * Sets the stroke of this SkyDrawable draw method.
	 * @param stroke
	 */
	public void setStroke(Stroke stroke) {
		_stroke = stroke;
	}

}
