package es.renrinia.megara.fmat.catalog;

/**
 * Photometric bands of the Johnson-Cousins system in which magnitudes are given. Hipparcos and
 * the MEGARA source catalogs use V.
 */
public enum PhotometricBand {
   /** Ultraviolet, about 365 nm */
   U,
   /** Blue, about 445 nm */
   B,
   /** Visual, about 551 nm */
   V,
   /** Red, about 658 nm */
   R,
   /** Near infrared, about 806 nm */
   I;
}
