/*
 * Event that refers back to a SourceSelectionModel and carries an assign flag captured when the
 * event was built.
 */
package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventObject;

public class SourceSelectionEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  private final SourceSelectionModel model;

  /**
   * Fixed at construction, so the model resetting its own flag after notifying does not alter
   * events already delivered.
   */
  private final boolean assign;

  public SourceSelectionEvent(SourceSelectionModel model, boolean assign) {
    super(model);
    this.model = model;
    this.assign = assign;
  }

  public boolean isAssign() {
    return assign;
  }

  public SourceSelectionModel getSelection() {
    return model;
  }

}
