/*
 * Single-method listener that receives BlockEvent notifications through blockChanged.
 */
package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventListener;

public interface BlockListener extends EventListener {

  void blockChanged(BlockEvent evt);

}
