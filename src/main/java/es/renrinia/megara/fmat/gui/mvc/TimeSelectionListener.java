package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventListener;

/**
 * Listener for changes of the selected time.
 */
public interface TimeSelectionListener extends EventListener {

  /**
   * 
   * @param evt
   *          the <code>TimeSelectionEvent</code>.
   */
  void timeSelectionChanged(TimeSelectionEvent evt);

}
