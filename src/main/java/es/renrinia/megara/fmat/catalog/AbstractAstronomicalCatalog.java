/*
 * Groups celestial sources as the children of a sky composite so that they can be drawn or moved
 * to another frame together. draw sets the catalog's colour on the canvas once, draws every child
 * with it and then unsets it. mTo passes the frame to each child in turn. reset empties the
 * children before adding the new ones, so nothing from an earlier load remains.
 */
package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;
import es.renrinia.megara.fmat.region.sky.SkyDrawableComposite;

import java.util.Collection;

/**
 * Base class for catalogs
 * 
 */
public class AbstractAstronomicalCatalog extends SkyDrawableComposite
      implements AstronomicalCatalog {

   /** Catalog name */
   public String _catalogName;

   /**
    * Default constructor
    */
   public AbstractAstronomicalCatalog() {
      super();
   }

   @Override
   public String getName() {
      return _catalogName;
   }

   /**
    * Replaces all elements with the given ones
    * 
    * @param elems as Collection of CelestialSource.
    */
   public void reset(Collection<CelestialSource> elems) {
      // Clearing first means reset replaces the contents rather than appending, so the same source
      // is not listed twice.
      super.clear();
      children.addAll(elems);
   }

   /**
    * @see es.renrinia.megara.fmat.gui.sky.SkyDrawable#draw(es.renrinia.megara.fmat.region.sky.SkyCanvas)
    */
   @Override
   public void draw(SkyCanvas canvas) {
      canvas.setColor(this.getColor());
      for (SkyDrawable s : this) {
         s.draw(canvas);
      }
      canvas.unsetColor();
   }

   @Override
   public void mTo(CoordinateFrame frame) {
      for (SkyDrawable s : this) {
         s.mTo(frame);
      }

   }

}
