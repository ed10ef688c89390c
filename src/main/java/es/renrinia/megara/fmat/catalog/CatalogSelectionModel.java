package es.renrinia.megara.fmat.catalog;

import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Catalog Selection Model
 */
public class CatalogSelectionModel extends Observable {

   /**
    * Logger instance
    */
   private static final Logger LOGGER = LoggerFactory
         .getLogger(CatalogSelectionModel.class);

   /**
    * This is null until the first reset.
    */
   private CelestialSource _selectedSource;

   public CelestialSource getSelection() {
      return _selectedSource;
   }

   /**
    * Replace current selection with source and notify the observers with it.
    *
    * @param source the celestial source.
    */
   public void reset(CelestialSource source) {
      // source must not be null, because its name is logged before it is stored.
      LOGGER.info("Selected source " + source.getName());
      _selectedSource = source;
      setChanged();
      notifyObservers(source);
   }

}
