/*
 * Event whose source and payload are the same BlockSelectionModel, so listeners read the current
 * block back from that model.
 */
package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventObject;

public class BlockSelectionEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  private final BlockSelectionModel model;

  public BlockSelectionEvent(BlockSelectionModel model) {
    super(model);
    this.model = model;
  }

  public BlockSelectionModel getSelection() {
    return model;
  }

}
