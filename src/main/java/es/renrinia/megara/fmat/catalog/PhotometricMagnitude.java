package es.renrinia.megara.fmat.catalog;

import java.util.Locale;

/**
 * The brightness of a source as a magnitude in a photometric band (lower is brighter). Ordered by
 * value, so that the Sources view sorts the Magnitude column as numbers.
 */
public class PhotometricMagnitude implements Comparable<PhotometricMagnitude> {

   /** Magnitude value */
   private final double _value;
   /** Band the value is measured in */
   private final PhotometricBand _band;

   /**
    * Constructor
    * 
    * @param value as magnitude
    * @param band as photometric band
    */
   public PhotometricMagnitude(double value, PhotometricBand band) {
      _value = value;
      _band = band;
   }

   /**
    * @return the magnitude value
    */
   public double getValue() {
      return _value;
   }

   /**
    * @return the band of the magnitude
    */
   public PhotometricBand getBand() {
      return _band;
   }

   /** Orders by value, the brightest first, whatever the band. */
   @Override
   public int compareTo(PhotometricMagnitude other) {
      return Double.compare(_value, other._value);
   }

   /**
    * The value with two decimals and a point as separator, e.g. "12.30", as the tables show it.
    */
   @Override
   public String toString() {
      return String.format(Locale.US, "%.2f", _value);
   }
}
