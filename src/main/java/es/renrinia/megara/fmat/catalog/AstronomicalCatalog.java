package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;
import es.renrinia.megara.fmat.region.sky.SkyComposable;

/**
 * Interface for catalogs
 */
public interface AstronomicalCatalog extends SkyComposable, SkyDrawable {

   /**
    * @return catalog name as string
    */
   public String getName();

   /**
    * Redeclared from a superinterface. It gives the number of sources in the catalog.
    */
   @Override
   public int size();

}
