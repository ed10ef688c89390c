package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.region.sky.AbstractSkyDrawable;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;

/**
 * Abstract class for Celestial Sources
 * 
 */
public abstract class AbstractCelestialSource extends AbstractSkyDrawable
      implements CelestialSource {

   /** Name */
   protected String _name;
   /** Pointing vector */
   protected SkyVector _pointingVector;
   /** Sample magnitude */
   protected PhotometricMagnitude _mag;

   /** Small cross size */
   private static final int DEFAULT_SOURCE_RADIUS = 3;

   /**
    * Default constructor
    * 
    * @param name as string
    * @param v as sky vector
    * @param mag as magnitude
    */
   protected AbstractCelestialSource(String name, SkyVector v,
         PhotometricMagnitude mag) {
      // All constructors end here. The vector is stored as given, not copied.
      _name = name;
      _pointingVector = v;
      _mag = mag;
   }

   /**
    * Constructor
    * 
    * @param name as string
    * @param ra as double
    * @param dec as double
    * @param frame as coordinate frame
    * @param mag as magnitude
    */
   protected AbstractCelestialSource(String name, double ra, double dec,
         CoordinateFrame frame, PhotometricMagnitude mag) {
      // ra and dec are taken in degrees and converted to radians for SkyDirection. For example, ra
      // 180 becomes pi.
      this(name, new SkyDirection(Math.toRadians(ra), Math.toRadians(dec),
            frame), mag);
   }

   /**
    * Constructor
    * 
    * @param name as string
    * @param dir as sky direction
    * @param mag as magnitude
    */
   protected AbstractCelestialSource(String name, SkyDirection dir,
         PhotometricMagnitude mag) {
      // Wraps the direction so every source keeps its position as a SkyVector.
      this(name, new SkyVector(dir), mag);
   }

   /**
    * @see es.renrinia.megara.fmat.catalog.CelestialSource#getName()
    */
   @Override
   public String getName() {
      return _name;
   }

   /**
    * @see es.renrinia.megara.fmat.catalog.CelestialSource#getMagnitude()
    */
   @Override
   public PhotometricMagnitude getMagnitude() {
      return _mag;
   }

   /**
    * @see es.renrinia.megara.fmat.catalog.CelestialSource#getPointingVector()
    */
   @Override
   public SkyVector getPointingVector() {
      return _pointingVector;
   }

   /**
    * @see es.renrinia.megara.fmat.gui.sky.SkyDrawable#draw(es.renrinia.megara.fmat.region.sky.SkyCanvas)
    */
   @Override
   public void draw(SkyCanvas canvas) {
      // This is the default marker: a small cross of radius 3 labelled with the source name.
      // Subclasses may draw differently.
      canvas.drawSmallCross(_pointingVector, DEFAULT_SOURCE_RADIUS, _name);
   }

   @Override
   public void mTo(CoordinateFrame frame) {
      // Delegates mTo to the pointing vector, the only positional state held here.
      _pointingVector.mTo(frame);

   }

}
