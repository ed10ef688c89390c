package es.renrinia.megara.fmat.positioners;

/** State of a fibre positioner's movement. */
public enum PositionerStatus {
  /** The positioner stands at its last accepted target. */
  IN_POSITION
}
