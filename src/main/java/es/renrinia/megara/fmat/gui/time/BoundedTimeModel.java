package es.renrinia.megara.fmat.gui.time;

import es.renrinia.megara.fmat.time.FineTime;
import es.renrinia.megara.fmat.time.TimeInterval;

/**
 * @class BoundedTimeModel Represents a fixed (bounded) time interval.
 */
public class BoundedTimeModel extends TimeModel {
	/** The fixed time interval. */
	private TimeInterval _interval;

	/**
	 * BoundedTimeModel constructor.
	 * 
	 * @param interval The time interval.
	 */
	public BoundedTimeModel(TimeInterval interval) {
		_interval = interval;
		// Start at the interval midpoint; duration is in microseconds, so a 48-hour interval puts
		// the time 24 hours after start.
		setTime(interval.start().addMicroseconds(interval.duration() / 2));
	}

	/**
	 * BoundedTimeModel constructor.
	 * 
	 * @param start Start time.
	 * @param finish Finish time.
	 */
	public BoundedTimeModel(FineTime start, FineTime finish) {
		this(new TimeInterval(start, finish));
	}

	/**
	 * Get the time range.
	 * 
	 * @return The time range.
	 */
	public TimeInterval getRange() {
		return _interval;
	}

	/**
	 * Set the time range.
	 * 
	 * @param interval A time interval.
	 */
	public void setRange(TimeInterval interval) {
		_interval = interval;
		// Only the range changes; the current time is left as it is.
		fireChange();
	}
}
