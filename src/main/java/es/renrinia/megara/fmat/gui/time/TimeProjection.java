package es.renrinia.megara.fmat.gui.time;

import es.renrinia.megara.fmat.time.FineTime;
import es.renrinia.megara.fmat.time.TimeInterval;

import javax.swing.event.ChangeListener;

/**
 * This is the definition of the Time projection model.
 */
public interface TimeProjection {
	/**
	 * Calculate an (x) display coordinate for a given time.
	 *
	 * @param t A given time.
	 * @return The (x) coordinate associated to the given time.
	 */
	public float timeToScreen(FineTime t);

	/**
	 * Calculate the time corresponding to an (x) display coordinate.
	 *
	 * @param x The (x) coordinate.
	 * @return The time associated to the given coordinate.
	 */
	public FineTime screenToTime(float x);

	/**
	 * Get the range of time currently displayed.
	 *
	 * @return The time range.
	 */
	public TimeInterval getRange();

	/**
	 * Set the range of time to be currently displayed.
	 *
	 * @param range The time range.
	 */
	public void setRange(TimeInterval range);

	/**
	 * Get the time/screen scale.
	 *
	 * @return The (Time/Display width).
	 */
	public double getScale();

	/**
	 * Get the width of the view.
	 *
	 * @return The view width [pixels].
	 */
	public int getWidth();

	/**
	 * Add a ChangeListener.
	 *
	 * @param listener A {@link javax.swing.event.ChangeListener}.
	 */
	public void addChangeListener(ChangeListener listener);

	/**
	 * Remove a ChangeListener.
	 *
	 * @param listener A {@link javax.swing.event.ChangeListener}.
	 */
	public void removeChangeListener(ChangeListener listener);
}
