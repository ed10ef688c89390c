package es.renrinia.megara.fmat.model;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.catalog.SourceCatalog;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionEvent;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionListener;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The query on the user catalog and the set of enabled blocks. The selected sources are the
 * catalog's sources that match the query (priority range, magnitude range, type) and are
 * unassigned or assigned to an enabled block. Listeners added with
 * {@link #addQueryModelListener(ChangeListener)} get a {@link ChangeEvent} whose source is this
 * model whenever the selection may have changed.
 */
public class QueryModel implements BlockSelectionListener, ChangeListener {

   /**
    * Logger instance
    */
   private static final Logger LOGGER = LoggerFactory.getLogger(QueryModel.class);

   /** The singleton */
   private static QueryModel _instance = null;

   /** The queried catalog */
   private final SourceCatalog _catalog;

   /** Enabled block ids */
   private final Set<Integer> _selectedBlockIds = new LinkedHashSet<Integer>();

   /** Query model listeners */
   private final EventListenerList _listeners = new EventListenerList();

   /** Priority limits (1 is the highest priority), null for no limit */
   private Integer _minPriority = null;
   private Integer _maxPriority = null;

   /** Magnitude limits, null for no limit */
   private Double _minMagnitude = null;
   private Double _maxMagnitude = null;

   /** Source type (case ignored), null for any */
   private String _type = null;

   private QueryModel(SourceCatalog catalog) {
      _catalog = catalog;
   }

   /**
    * Creates the singleton on the given catalog, replacing any earlier one.
    * 
    * @param catalog the queried catalog
    * @return the new singleton
    */
   public static synchronized QueryModel getInstance(SourceCatalog catalog) {
      _instance = new QueryModel(catalog);
      return _instance;
   }

   /**
    * @return the singleton created by {@link #getInstance(SourceCatalog)}
    */
   public static synchronized QueryModel getInstance() {
      return _instance;
   }

   /**
    * @return the queried catalog
    */
   public SourceCatalog getCatalog() {
      return _catalog;
   }

   /**
    * Sets the query and notifies the listeners. A null limit or type means no limit.
    * 
    * @param minPriority lowest accepted priority value (1 is the highest priority)
    * @param maxPriority highest accepted priority value
    * @param minMagnitude lowest accepted magnitude (brightest)
    * @param maxMagnitude highest accepted magnitude (faintest)
    * @param type accepted source type, case ignored
    */
   public void setQuery(Integer minPriority, Integer maxPriority,
         Double minMagnitude, Double maxMagnitude, String type) {
      _minPriority = minPriority;
      _maxPriority = maxPriority;
      _minMagnitude = minMagnitude;
      _maxMagnitude = maxMagnitude;
      _type = type;
      LOGGER.info("Query: priority [" + minPriority + ", " + maxPriority
            + "], magnitude [" + minMagnitude + ", " + maxMagnitude + "], type "
            + type);
      fireChange();
   }

   /**
    * @return a new list, in catalog order, of the sources that match the query and are unassigned
    *         or assigned to an enabled block
    */
   public List<MegaraSource> getSelectedSources() {
      final List<MegaraSource> result = new ArrayList<MegaraSource>();
      for (MegaraSource source : _catalog.getSources()) {
         if (matches(source) && (!source.isAssigned()
               || isSelected(source.getBlock().getId()))) {
            result.add(source);
         }
      }
      return result;
   }

   /**
    * @return the enabled block ids (read-only)
    */
   public Set<Integer> getSelectedBlockIds() {
      return Collections.unmodifiableSet(_selectedBlockIds);
   }

   /**
    * @param blockId block id
    * @return true if the block is enabled
    */
   public boolean isSelected(int blockId) {
      return _selectedBlockIds.contains(blockId);
   }

   /**
    * Enables or disables a block and notifies the listeners.
    * 
    * @param blockId block id
    * @param enabled true to enable it
    */
   public void setBlockSelected(int blockId, boolean enabled) {
      if (enabled) {
         _selectedBlockIds.add(blockId);
      } else {
         _selectedBlockIds.remove(blockId);
      }
      fireChange();
   }

   /**
    * Disables every block and notifies the listeners.
    */
   public void clearBlockSelection() {
      _selectedBlockIds.clear();
      fireChange();
   }

   /**
    * @param listener told when the selection may have changed
    */
   public void addQueryModelListener(ChangeListener listener) {
      _listeners.add(ChangeListener.class, listener);
   }

   /**
    * Notifies the listeners; the event source is this model.
    */
   public void fireChange() {
      final ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener listener : _listeners.getListeners(ChangeListener.class)) {
         listener.stateChanged(event);
      }
   }

   /**
    * A selected block is enabled.
    * 
    * @see es.renrinia.megara.fmat.gui.mvc.BlockSelectionListener#blockSelectionChanged(es.renrinia.megara.fmat.gui.mvc.BlockSelectionEvent)
    */
   @Override
   public void blockSelectionChanged(BlockSelectionEvent evt) {
      final MegaraBlock block = evt.getSelection().getBlock();
      if (block != null && !isSelected(block.getId())) {
         setBlockSelected(block.getId(), true);
      }
   }

   /**
    * The catalog content changed: the listeners are told.
    * 
    * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
    */
   @Override
   public void stateChanged(ChangeEvent e) {
      fireChange();
   }

   private boolean matches(MegaraSource source) {
      final int priority = source.getPriority();
      final double magnitude = source.getMagnitude().getValue();
      return (_minPriority == null || priority >= _minPriority)
            && (_maxPriority == null || priority <= _maxPriority)
            && (_minMagnitude == null || magnitude >= _minMagnitude)
            && (_maxMagnitude == null || magnitude <= _maxMagnitude)
            && (_type == null || _type.equalsIgnoreCase(source.getType()));
   }

}
