/*
 * Represents a fixed Hipparcos star named by its HIP number and drawn as a filled circle that is
 * larger for brighter stars. The static fields m and b define a linear map from V magnitude to a
 * pixel radius. draw clamps the magnitude, applies the map and skips stars too faint to show. The
 * time-dependent state and magnitude return null, and toString builds a debug line with the name,
 * RA, Dec and a lookup link.
 */
package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.State;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;
import es.renrinia.megara.fmat.time.FineTime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Class for HIPPARCOS sources
 * 
 */
public class HipparcosSource extends AbstractCelestialSource {

   // FIXME magic number. Should be in a Preferences Manager
   private static String urlPrefix = "http://simbad.u-strasbg.fr/simbad/sim-id?Ident=HIP_MAIN";// $NON-NLS-0$

   // min and max brightness of displayed circles (magic numbers) /// should be
   // in Fmat preferences
   private static double maxBrightness = 0;
   private static double minBrightness = 5;
   private static double radiusMax = 5;
   private static double radiusMin = 0;
   private static double minToDisplay = 7; // lower is brighter!!!!

   // brightness and radius parameters (linear interpolation)
   private static double m = (radiusMax - radiusMin)
         / (maxBrightness - minBrightness);
   /**
    * With these values m = (5 - 0) / (0 - 5) = -1 and b = 0 - (-1 * 5) = 5, so the radius is 5 -
    * magnitude.
    */
   private static double b = radiusMin - m * minBrightness;

   protected static String[] FIELD_NAMES = { "Id", // $NON-NLS-0$
         "RA", // $NON-NLS-0$
         "Dec", // $NON-NLS-0$
         "Mag 12" // $NON-NLS-0$
   };

   protected static String[] getFieldNames() {
      return FIELD_NAMES;
   }

   public HipparcosSource(int hip, double ra, CoordinateFrame frame, double dec,
         PhotometricMagnitude magV) {

      // The name is the HIP number as a decimal string. The superclass converts ra and dec from
      // degrees to radians.
      super(Integer.valueOf(hip).toString(), ra, dec, frame, magV);

   }

   @Override
   public String getName() {
      return _name;
   }

   @Override
   public void draw(SkyCanvas canvas) {
      // Only magnitudes below 7 are drawn, because a lower magnitude is brighter.
      if (_mag.getValue() < minToDisplay) {
         double mag = Math.max(_mag.getValue(), maxBrightness);
         mag = Math.min(mag, minBrightness);
         // For magnitude 2.3 the radius is round(5 - 2.3) = 3. For -1.4 the magnitude is clamped
         // to 0, giving 5. For 6 it is clamped to 5, giving 0.
         int r = (int) Math.round(b + m * mag);
         SkyVector pointingVector = getPointingVector();
         // A radius of 0 draws a zero-length line at the star's position, so stars of magnitude
         // 4.5 to 7 still show as a point.
         if (r > 0)
            canvas.drawFilledCircle(pointingVector, r);
         else
            canvas.drawLine(pointingVector, pointingVector);
      }
   }

   // ////////////////////////////////
   // useful for debug and presentation
   // ////////////////////////////////
   @Override
   public String toString() {// for debug messages

      String link = "";
      try {
         // The name is URL-encoded in ISO-8859-1 and appended to the prefix. If the encoding
         // fails, link stays empty.
         link = urlPrefix
               + URLEncoder.encode(getName(), "ISO-8859-1");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      StringBuilder result = new StringBuilder();

      result.append(getName() + ", ");
      result.append(new SkyDirection(getPointingVector()).getRaDegrees() + ", ");
      result.append(new SkyDirection(getPointingVector()).getDecDegrees()
            + ", ");
      result.append(link);

      return result.toString();
   }

   @Override
   public State getState(FineTime t) {
      return null;
   }

   @Override
   public PhotometricMagnitude getMagnitude(FineTime t) {
      return null;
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
