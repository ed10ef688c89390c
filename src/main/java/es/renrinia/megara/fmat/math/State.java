package es.renrinia.megara.fmat.math;

/**
 * The state of a celestial source at a given time, as {@code CelestialSource.getState} returns
 * it. The sources of this program are fixed on the sky and return no state, so the type has no
 * members yet.
 */
public final class State {
}
