package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.State;
import es.renrinia.megara.fmat.time.FineTime;

/**
 * Celestial source class
 */
public interface CelestialSource extends SkyDrawable {

   /**
    * @return pointing vector
    */
   public SkyVector getPointingVector();

   /**
    * State in the specified datation time
    * 
    * @param t as fine time
    * @return state
    */
   public State getState(FineTime t);

   /**
    * @return magnitude
    */
   public PhotometricMagnitude getMagnitude();

   /**
    * Magnitude for the specified datation time
    * 
    * @param t as fine time
    * @return magnitude
    */
   public PhotometricMagnitude getMagnitude(FineTime t);

   /**
    * @return if source is fixed
    */
   public boolean isFixed();

   /**
    * This name is the label used by the default cross marker.
    */
   public String getName();

}
