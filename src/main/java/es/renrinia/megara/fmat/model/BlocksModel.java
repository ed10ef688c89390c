package es.renrinia.megara.fmat.model;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.catalog.SourceCatalog;
import es.renrinia.megara.fmat.gui.mvc.BlockEvent;
import es.renrinia.megara.fmat.gui.mvc.BlockListener;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The blocks defined so far, in id order (the rows of the Blocks table). Listeners are told of
 * every change through {@link #fireChange()}, unless held back with {@link #fireChange(boolean)}.
 * As a listener of the source catalog, it drops the assignments of sources the catalog no longer
 * holds.
 */
public class BlocksModel implements Iterable<MegaraBlock>, ChangeListener {

  private static final Logger LOGGER = LoggerFactory.getLogger(BlocksModel.class);

  private static BlocksModel instance = null;

  private final List<MegaraBlock> blocks = new ArrayList<MegaraBlock>();

  private final EventListenerList listenerList = new EventListenerList();

  private boolean fireEnabled = true;

  private BlocksModel() {
  }

  /** @return the single blocks model. */
  public static synchronized BlocksModel getInstance() {
    if (instance == null) {
      instance = new BlocksModel();
    }
    return instance;
  }

  /**
   * Creates a block with the next free id (one more than the largest in use) and adds it.
   *
   * @param attitude
   *          - the pointing; null creates nothing.
   * @return the new block, or null for a null attitude.
   */
  public MegaraBlock createNew(SatelliteAttitude attitude) {
    if (attitude == null) {
      LOGGER.info("No attitude given: no block created");
      return null;
    }
    int id = 1;
    for (MegaraBlock block : blocks) {
      id = Math.max(id, block.getId() + 1);
    }
    MegaraBlock block = new MegaraBlock(id, attitude);
    addBlock(block);
    LOGGER.info("Block " + id + " created at " + attitude);
    return block;
  }

  /** Adds the block at its place in id order and notifies the listeners. */
  public void addBlock(MegaraBlock block) {
    int index = 0;
    while (index < blocks.size() && blocks.get(index).getId() < block.getId()) {
      index++;
    }
    blocks.add(index, block);
    fireChange();
  }

  /** Removes the block, leaving its assignments as they are, and notifies the listeners. */
  public void removeBlock(MegaraBlock block) {
    if (blocks.remove(block)) {
      fireChange();
    }
  }

  /** @return the block with that id, or null. */
  public MegaraBlock get(int id) {
    for (MegaraBlock block : blocks) {
      if (block.getId() == id) {
        return block;
      }
    }
    return null;
  }

  /** @return the block of that table row. */
  public MegaraBlock getIndex(int row) {
    return blocks.get(row);
  }

  public int size() {
    return blocks.size();
  }

  /** @return the number of sources assigned over all blocks. */
  public int assignedSources() {
    int result = 0;
    for (MegaraBlock block : blocks) {
      result += block.getAssignedNumber();
    }
    return result;
  }

  /** Releases every block's sources, removes every block and notifies the listeners. */
  public void clear() {
    for (MegaraBlock block : blocks) {
      block.clear();
    }
    blocks.clear();
    fireChange();
  }

  /** Releases the block's sources and notifies the listeners. */
  public void clear(MegaraBlock block) {
    block.clear();
    fireChange();
  }

  /** @return every block's {@link MegaraBlock#check()} messages, one a line; empty when none. */
  public String check() {
    StringBuilder result = new StringBuilder();
    for (MegaraBlock block : blocks) {
      for (String message : block.check()) {
        result.append(message).append('\n');
      }
    }
    return result.toString();
  }

  /** @return the blocks in id order; the iterator cannot remove. */
  @Override
  public Iterator<MegaraBlock> iterator() {
    return Collections.unmodifiableList(blocks).iterator();
  }

  public void addBlocksListener(BlockListener listener) {
    listenerList.add(BlockListener.class, listener);
  }

  /** Notifies the listeners, unless notifications are held. */
  public void fireChange() {
    if (!fireEnabled) {
      return;
    }
    BlockEvent event = new BlockEvent(this);
    for (BlockListener listener : listenerList.getListeners(BlockListener.class)) {
      listener.blockChanged(event);
    }
  }

  /**
   * Holds notifications back (false), or turns them on again and sends one (true).
   */
  public void fireChange(boolean enabled) {
    fireEnabled = enabled;
    if (enabled) {
      fireChange();
    }
  }

  /** The source catalog changed: sources it no longer holds are released, then listeners told. */
  @Override
  public void stateChanged(ChangeEvent e) {
    if (e.getSource() instanceof SourceCatalog) {
      SourceCatalog catalog = (SourceCatalog) e.getSource();
      for (MegaraBlock block : blocks) {
        for (MegaraSource source : block.getSourceMapping().values()) {
          if (catalog.getSource(source.getId()) != source) {
            block.remove(source);
          }
        }
      }
    }
    fireChange();
  }
}
