package es.renrinia.megara.fmat.gui.time;

import java.awt.Graphics;

/**
 *  Interface to be used by classes which need to draw a time axis.
 */
public interface AxisPainter {

	/**
	 *  Draws an axis on the specified graphics context.
	 *
	 * @param  graph  the graphics context
	 */
	public void draw(Graphics graph);

	/**
	 * set projection
	 * @param proj Instance of TimeProjection
	 */
	public void setProjection(TimeProjection proj);
}
