package es.renrinia.megara.fmat.gui.undo;

/**
 * Megara GUI action that can be done and undone.
 *
 */
public interface MegaraAction {
  /**
   * Human-readable text naming the action, used in logs.
   */
  String getDescription();

  /**
   * The current action.
   * 
   * @return true if the action succeeded.
   */
  boolean doAction();

  /**
   * The undo action.
   * 
   * @return true if the action was undone.
   */
  boolean undoAction();
}
