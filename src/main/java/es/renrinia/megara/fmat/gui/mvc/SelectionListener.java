/*
 * Typed listener receiving SelectionEvent instances whose selection matches its type parameter.
 */
package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventListener;

public interface SelectionListener<T> extends EventListener {

  void selectionChanged(SelectionEvent<T> evt);

}
