package es.renrinia.megara.fmat.gui.time;

import java.awt.Cursor;

/**
 * @interface TimeView View that visualizes time-based objects.
 */
public interface TimeView {
	/**
	 * Repaint the view.
	 */
	public void repaint();

	/**
	 * Get the time projection model.
	 * 
	 * @return The time projection.
	 */
	public TimeProjection getProjection();

	/**
	 * Set the view cursor.
	 * 
	 * @param cursor A valid view cursor.
	 */
	public void setCursor(Cursor cursor);
}
