package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.State;
import es.renrinia.megara.fmat.schedule.MegaraBlock;
import es.renrinia.megara.fmat.time.FineTime;

/**
 * A target of the user catalog: a fixed source in the equatorial frame with a V magnitude, a
 * type, a priority (1 is the highest, see {@link es.renrinia.megara.fmat.gui.PriorityComparator})
 * and a comment. It knows the block that holds it; that link is kept in step by
 * {@link MegaraBlock}. It is drawn with the default labelled cross of
 * {@link AbstractCelestialSource}.
 */
public class MegaraSource extends AbstractCelestialSource {

   /** Source id, unique in its catalog */
   private final int _id;

   /** Source type, free text */
   private final String _type;

   /** Priority, 1 is the highest */
   private final int _priority;

   /** Comment, never null */
   private final String _comment;

   /** Block that holds this source, null when unassigned */
   private MegaraBlock _block;

   /**
    * Constructor
    * 
    * @param id source id
    * @param name source name
    * @param raDegrees right ascension (equatorial) in degrees
    * @param decDegrees declination (equatorial) in degrees
    * @param magnitude V magnitude
    * @param type source type
    * @param priority priority, 1 is the highest
    * @param comment comment; null is kept as an empty string
    */
   public MegaraSource(int id, String name, double raDegrees,
         double decDegrees, double magnitude, String type, int priority,
         String comment) {
      super(name, raDegrees, decDegrees, CoordinateFrame.EQUATORIAL,
            new PhotometricMagnitude(magnitude, PhotometricBand.V));
      _id = id;
      _type = type == null ? "" : type;
      _priority = priority;
      // The Sources table takes each column's class from row 0, so the comment is never null.
      _comment = comment == null ? "" : comment;
      _block = null;
   }

   /**
    * @return source id
    */
   public int getId() {
      return _id;
   }

   /**
    * @return source type
    */
   public String getType() {
      return _type;
   }

   /**
    * @return priority, 1 is the highest
    */
   public int getPriority() {
      return _priority;
   }

   /**
    * @return comment, empty when none
    */
   public String getComment() {
      return _comment;
   }

   /**
    * @return the block that holds this source, or null when unassigned
    */
   public MegaraBlock getBlock() {
      return _block;
   }

   /**
    * Records the block that holds this source. Called only by MegaraBlock add, remove and clear.
    * 
    * @param block the block, or null when the source is unassigned
    */
   public void setBlock(MegaraBlock block) {
      _block = block;
   }

   /**
    * @return true when a block holds this source
    */
   public boolean isAssigned() {
      return getBlock() != null;
   }

   /**
    * @see es.renrinia.megara.fmat.catalog.CelestialSource#getState(es.renrinia.megara.fmat.time.FineTime)
    */
   @Override
   public State getState(FineTime t) {
      // A catalog target is fixed: it has no time-dependent state.
      return null;
   }

   /**
    * @see es.renrinia.megara.fmat.catalog.CelestialSource#getMagnitude(es.renrinia.megara.fmat.time.FineTime)
    */
   @Override
   public PhotometricMagnitude getMagnitude(FineTime t) {
      // The magnitude does not change with time.
      return _mag;
   }

   @Override
   public boolean isFixed() {
      return true;
   }

   @Override
   public boolean isLeaf() {
      return true;
   }

}
