/*
 * Event whose source and payload are the same BlocksModel, delivered to
 * BlockListener.blockChanged.
 */
package es.renrinia.megara.fmat.gui.mvc;

import es.renrinia.megara.fmat.model.BlocksModel;

import java.util.EventObject;

public class BlockEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  private final BlocksModel model;

  public BlockEvent(BlocksModel model) {
    super(model);
    this.model = model;
  }

  public BlocksModel getSelection() {
    return model;
  }

}
