package es.renrinia.megara.fmat.gui.mvc;

import es.renrinia.megara.fmat.catalog.MegaraSource;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds at most one selected MegaraSource plus an assign flag that is passed to listeners with
 * each change.
 */
public class SourceSelectionModel {

  private static final Logger LOGGER =
      LoggerFactory.getLogger(SourceSelectionModel.class);

  protected transient SourceSelectionEvent changeEvent = null;

  protected EventListenerList listenerList = new EventListenerList();

  private MegaraSource source;

  /**
   * Starts as true and goes back to true after every fireChange, so false lasts for one
   * notification only.
   */
  private boolean assign = true;

  public SourceSelectionModel() {
    source = null;
  }

  /**
   * Only reaches listeners through a direct fireChange call, because setSource overwrites the flag
   * with its own argument.
   */
  public void setAssign(boolean assign) {
    this.assign = assign;
  }

  /**
   * Deselects and fires with assign set to false.
   */
  public void clear() {
    setSource(null, false);
  }

  public MegaraSource getSource() {
    return source;
  }

  public void setSource(MegaraSource source, boolean assign) {
    this.assign = assign;
    // Null deselects; nothing is logged when nothing was selected, but listeners are still
    // notified.
    if (source == null) {
      if (this.source != null) {
        LOGGER.info("Source " + this.source.getId() + " unselected");
        this.source = null;
      }
    } else if (source == this.source) {
      LOGGER.info("Source " + this.source.getId() + " unselected");
      this.source = null;
    } else {
      this.source = source;
      LOGGER.info("Source " + this.source.getId() + " selected");
    }
    // Fires in every branch, including when the selection did not change.
    fireChange();
  }

  /**
   * Adds a <code>SourceSelectionListener</code>.
   *
   * @param l
   *          the listener to add
   */
  public void addChangeListener(final SourceSelectionListener l) {
    listenerList.add(SourceSelectionListener.class, l);
  }

  /**
   * Removes a <code>SourceSelectionListener</code>.
   *
   * @param l
   *          the listener to remove
   */
  public void removeChangeListener(final SourceSelectionListener l) {
    listenerList.remove(SourceSelectionListener.class, l);
  }

  /**
   * Returns an array of all the <code>SourceSelectionListener</code>s added to
   * this <code>SourceSelectionModel</code> with
   * <code>addChangeListener</code>.
   *
   * @return all of the <code>SourceSelectionListener</code>s added or an empty
   *         array if no listeners have been added
   */
  public SourceSelectionListener[] getChangeListeners() {
    return listenerList.getListeners(SourceSelectionListener.class);
  }

  /**
   * Run each <code>SourceSelectionListener</code>'s
   * <code>sourceSelectionChanged</code> method, then resets the assign flag.
   *
   * @see EventListenerList
   */
  public void fireChange() {

    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == SourceSelectionListener.class) {
        // Unlike the other models, a new event is built for each listener, so each carries the
        // assign value current at that moment.
        changeEvent = new SourceSelectionEvent(this, assign);
        ((SourceSelectionListener) listeners[i + 1]).sourceSelectionChanged(
            changeEvent);
      }
    }
    // Reset only after every listener has run.
    assign = true;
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

}
