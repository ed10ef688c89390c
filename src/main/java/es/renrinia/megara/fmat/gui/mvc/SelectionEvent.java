/*
 * Generic event pairing any source with a typed selection value; getSource is overridden only to
 * return the inherited source field.
 */
package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventObject;

public class SelectionEvent<T> extends EventObject {

  private static final long serialVersionUID = 1L;

  private final T _selection;

  public SelectionEvent(Object source, T selection) {
    super(source);
    _selection = selection;
  }

  public T getSelection() {
    return _selection;
  }

  @Override
  public Object getSource() {
    return source;
  }
}
