/*
 * Single-method listener that BlockSelectionModel.fireChange calls with a BlockSelectionEvent.
 */
package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventListener;

public interface BlockSelectionListener extends EventListener {

  void blockSelectionChanged(BlockSelectionEvent evt);

}
