package es.renrinia.megara.fmat.catalog;

import java.util.EventObject;

/**
 * Catalog Source Selection Event
 * 
 */
public class CatalogSourceSelectionEvent extends EventObject {

   private static final long serialVersionUID = 1L;
   private CelestialSource _selection;

   /**
    * Constructs a new prototype.
    * 
    * @param source the class that fired the event
    * @param selection the celestial source
    */
   public CatalogSourceSelectionEvent(Object source, CelestialSource selection) {
      super(source);
      // The selection is stored as given, without a null check.
      _selection = selection;
   }

   /**
    * @return the selection
    */
   public CelestialSource getSelection() {
      return _selection;
   }

   @Override
   public Object getSource() {
      // Returns the source object passed to the constructor.
      return source;
   }

}
