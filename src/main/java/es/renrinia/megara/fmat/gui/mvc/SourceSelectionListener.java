/*
 * Single-method listener notified through sourceSelectionChanged with a SourceSelectionEvent.
 */
package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventListener;

public interface SourceSelectionListener extends EventListener {

  void sourceSelectionChanged(SourceSelectionEvent evt);

}
