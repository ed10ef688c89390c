package es.renrinia.megara.fmat.gui.mvc;

import java.util.EventObject;

/**
 * Event fired when the selected time of a TimeSelectionModel changes.
 */
public class TimeSelectionEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  /**
   * Holds the model itself, not a time value, so getSelection().getTime() reads the time current
   * when the listener runs.
   */
  private final TimeSelectionModel _sliderModel;

  public TimeSelectionEvent(TimeSelectionModel sliderModel) {
    super(sliderModel);
    _sliderModel = sliderModel;
  }

  public TimeSelectionModel getSelection() {
    return _sliderModel;
  }

}
