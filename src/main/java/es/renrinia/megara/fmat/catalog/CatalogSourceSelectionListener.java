/*
 * Callback that receives events carrying the celestial source chosen in a catalog.
 */
package es.renrinia.megara.fmat.catalog;

import java.util.EventListener;

/**
 * Catalog Source Selection Listener
 * 
 */
public interface CatalogSourceSelectionListener extends EventListener {

   public void selectionChanged(CatalogSourceSelectionEvent e);

}
