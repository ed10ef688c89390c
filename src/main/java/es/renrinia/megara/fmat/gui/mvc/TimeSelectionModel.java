package es.renrinia.megara.fmat.gui.mvc;

import es.renrinia.megara.fmat.time.FineTime;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Model holding the selected time and notifying its listeners.
 */
public class TimeSelectionModel {

  protected transient TimeSelectionEvent changeEvent = null;

  protected EventListenerList listenerList = new EventListenerList();

  /**
   * May be null; increment then leaves it null.
   */
  private FineTime selectedTime = null;

  public TimeSelectionModel(FineTime time) {
    selectedTime = time;
    // Reaches no listener, since none can be registered before construction ends.
    fireChange();
  }

  public FineTime getTime() {
    return selectedTime;
  }

  /**
   * Fires on every call, also when the time is unchanged or null.
   */
  public void setTime(FineTime time) {
    this.selectedTime = time;
    fireChange();
  }

  /**
   * Adds a <code>TimeSelectionListener</code>.
   * 
   * @param l
   *          the listener to add
   */
  public void addChangeListener(final TimeSelectionListener l) {
    listenerList.add(TimeSelectionListener.class, l);
  }

  /**
   * Removes a <code>TimeSelectionListener</code>.
   * 
   * @param l
   *          the listener to remove
   */
  public void removeChangeListener(final TimeSelectionListener l) {
    listenerList.remove(TimeSelectionListener.class, l);
  }

  /**
   * Returns an array of all the <code>TimeSelectionListener</code>s added to
   * this <code>TimeSelectionModel</code> with
   * <code>addChangeListener</code>.
   * 
   * @return all of the <code>TimeSelectionListener</code>s added or an empty
   *         array if no listeners have been added
   */
  public TimeSelectionListener[] getChangeListeners() {
    return listenerList.getListeners(TimeSelectionListener.class);
  }

  /**
   * Run each <code>TimeSelectionListener</code>'s
   * <code>timeSelectionChanged</code> method.
   * 
   * @see EventListenerList
   */
  public void fireChange() {

    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TimeSelectionListener.class) {
        // One event is created on the first fire and reused for every later one.
        if (changeEvent == null) {
          changeEvent = new TimeSelectionEvent(this);
        }
        ((TimeSelectionListener) listeners[i + 1]).timeSelectionChanged(
            changeEvent);
      }
    }
  }

  /**
   * Returns an array of all the listeners of the given type currently
   * registered upon this model, or an empty array if no such listeners have
   * been added.
   * 
   * @param listenerType
   *          the type of listeners requested; this parameter should specify an
   *          interface that descends from
   *          <code>java.util.EventListener</code>
   * @return an array of all objects registered as listeners of that type
   */
  @SuppressWarnings("unchecked")
  public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
    return listenerList.getListeners(listenerType);
  }

  /**
   * Listeners are not notified by this method; callers that need them informed have to call
   * fireChange.
   */
  public void increment(long seconds) {
    if (selectedTime != null) {
      selectedTime = selectedTime.addSeconds(seconds);
    }

  }

}
