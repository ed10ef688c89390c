/*
 * Holds the selected MegaraBlock, which may be null, and notifies registered
 * BlockSelectionListeners on every setBlock call, even when the block is unchanged. Listeners live
 * in a Swing EventListenerList, which fireChange walks. It passes each listener one shared event
 * that points back to this model, so listeners get the new block through getBlock.
 */
package es.renrinia.megara.fmat.gui.mvc;

import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockSelectionModel {

  /**
   * Created lazily on the first notification that reaches a listener, then reused for every later
   * one; this works because the event only references this model.
   */
  protected transient BlockSelectionEvent changeEvent = null;

  private static final Logger LOGGER =
      LoggerFactory.getLogger(BlockSelectionModel.class);

  protected EventListenerList listenerList = new EventListenerList();

  private MegaraBlock selectedBlock = null;

  public BlockSelectionModel() {

  }

  public BlockSelectionModel(MegaraBlock block) {
    setBlock(block);
  }

  public MegaraBlock getBlock() {
    return selectedBlock;
  }

  public void setBlock(MegaraBlock block) {
    selectedBlock = block;
    if (selectedBlock == null) {
      LOGGER.info("Selected block: " + selectedBlock);
    } else {
      LOGGER.info("Selected block: " + block.getId());
    }
    fireChange();
  }

  public void addChangeListener(final BlockSelectionListener l) {
    listenerList.add(BlockSelectionListener.class, l);
  }

  public void removeChangeListener(final BlockSelectionListener l) {
    listenerList.remove(BlockSelectionListener.class, l);
  }

  public BlockSelectionListener[] getChangeListeners() {
    return listenerList.getListeners(BlockSelectionListener.class);
  }

  public void fireChange() {

    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores type/listener pairs in one array, so stepping by two from the end
    // visits listeners in reverse order of registration.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == BlockSelectionListener.class) {
        if (changeEvent == null) {
          changeEvent = new BlockSelectionEvent(this);
        }
        ((BlockSelectionListener) listeners[i + 1]).blockSelectionChanged(
            changeEvent);
      }
    }
  }

  @SuppressWarnings("unchecked")
  public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
    return listenerList.getListeners(listenerType);
  }
}
