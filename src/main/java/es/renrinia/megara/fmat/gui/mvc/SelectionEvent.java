package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventObject;

/**
 * Generic event that carries the selected object apart from the source that fired it.
 */
public class SelectionEvent<T> extends EventObject {

  private static final long serialVersionUID = 1L;

  private final T _selection;

  public SelectionEvent(Object source, T obs) {
    super(source);
    _selection = obs;
  }

  public T getSelection() {
    return _selection;
  }

  @Override
  public Object getSource() {
    return source;
  }
}
