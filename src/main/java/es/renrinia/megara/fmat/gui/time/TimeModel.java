package es.renrinia.megara.fmat.gui.time;

import es.renrinia.megara.fmat.time.FineTime;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * @class TimeModel Holds a current time and tells its listeners when it changes.
 */
public class TimeModel {
	/** The registered change listeners. */
	protected EventListenerList _listenerList = new EventListenerList();

	/** The current time. */
	private FineTime _time;

	/**
	 * Get the current time.
	 * 
	 * @return The current time, or null if none was set.
	 */
	public FineTime getTime() {
		return _time;
	}

	/**
	 * Set the current time and notify the listeners.
	 * 
	 * @param time The new time.
	 */
	public void setTime(FineTime time) {
		_time = time;
		fireChange();
	}

	/**
	 * Add a listener of changes.
	 * 
	 * @param l The listener.
	 */
	public void addChangeListener(ChangeListener l) {
		_listenerList.add(ChangeListener.class, l);
	}

	/**
	 * Tell every listener that the model changed; the event source is this model.
	 */
	public void fireChange() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : _listenerList.getListeners(ChangeListener.class)) {
			l.stateChanged(event);
		}
	}
}
