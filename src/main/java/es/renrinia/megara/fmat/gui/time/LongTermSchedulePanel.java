/*
 * A Swing panel that maps times to x pixels and back for a window of timeSpan seconds centred on
 * midTime. Both mappings use the same seconds-per-pixel scale, timeSpan divided by the current
 * width, so resizing changes the scale; the setters repaint after each change.
 */
package es.renrinia.megara.fmat.gui.time;

import es.renrinia.megara.fmat.time.FineTime;
import es.renrinia.megara.fmat.time.TimeInterval;
import es.renrinia.megara.fmat.util.TimeUtils;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GUI component to display a long term schedule.
 */
public class LongTermSchedulePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * 365 days in seconds.
	 */
	private static final long initialtimeSpan = 31536000L;

	private static final Logger LOGGER = LoggerFactory.getLogger(LongTermSchedulePanel.class);

	/**
	 * Time at the middle of the screen
	 * 
	 */
	private FineTime midTime;

	/**
	 * Time span shown across the panel width, in seconds.
	 */
	private double timeSpan = initialtimeSpan;

	public LongTermSchedulePanel() {
		midTime = TimeUtils.defaultStartTime;

	}

	public FineTime getMidTime() {
		return midTime;
	}

	public void setMidTime(FineTime time) {
		midTime = time;
		repaint();
	}

	public int timeToScreen(FineTime time) {

		double localScale = timeSpan / getWidth();

		// With width 1000 and span 1000 s the scale is 1 s per pixel, so a time 100 s after
		// midTime maps to 100e6 / 1e6 + 500 = 600.
		return (int) ((time.subtract(midTime)) / (1e6 * localScale) + getWidth() / 2);

	}

	public double getScale() {

		return timeSpan / getWidth();
	}

	public FineTime screenToTime(int x) {

		double localScale = timeSpan / getWidth();

		// The offset is cut to whole seconds before it is added.
		return midTime.addSeconds((int) (localScale * (x - getWidth() / 2)));
	}

	public double getTimespan() {
		return timeSpan;

	}

	public TimeInterval getTimeInterval() {
		FineTime start = midTime.addSeconds(-(long) (timeSpan / 2));
		FineTime end = midTime.addSeconds((long) (timeSpan / 2));
		return new TimeInterval(start, end);
	}

	public void setTimeSpan(double span) {
		timeSpan = span;
		repaint();
	}

	public void setTimeInterval(TimeInterval interval) {
		// The microsecond duration becomes seconds.
		timeSpan = interval.duration() / 1e6;
		midTime = interval.midTime();
		repaint();
	}

}
