package es.renrinia.megara.fmat.util;

/**
* Enumeration type of month.
*/
public enum  Month {
    /**
     * Declaration order sets the ordinals, 0 for JAN through 11 for the last constant, so
     * reordering changes ordinal().
     */
    JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DIC
}
