package es.renrinia.megara.fmat.gui.sky;

import java.awt.Color;
import java.awt.Stroke;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;

/**
 * Anything that can be drawn on a {@link SkyCanvas}: sources, catalogs, grids, lines and regions.
 * Drawables form a tree through their parent; a leaf has no drawable children.
 */
public interface SkyDrawable {

	/**
	 * Draws this object on the canvas.
	 * @param canvas the canvas to draw on
	 */
	public void draw(SkyCanvas canvas);

	/**
	 * Re-expresses, in place, every position held by this object in the given frame.
	 * @param frame the new coordinate frame
	 */
	public void mTo(CoordinateFrame frame);

	public void setColor(Color color);

	public Color getColor();

	public void setStroke(Stroke stroke);

	public Stroke getStroke();

	/**
	 * Sets the parent and returns it, so the call can be chained.
	 */
	public SkyDrawable setParent(SkyDrawable parent);

	/**
	 * @return the parent, or null for a root
	 */
	public SkyDrawable getParent();

	/**
	 * @return true if this drawable has no drawable children
	 */
	public boolean isLeaf();
}
