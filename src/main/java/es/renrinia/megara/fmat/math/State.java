package es.renrinia.megara.fmat.math;

/**
 * The state of a celestial source at a given time: where it points on the sky.
 */
public final class State {
	private final SkyVector _position;

	/**
	 * @param position
	 *            Direction of the source at the time of the state
	 */
	public State(SkyVector position) {
		_position = position;
	}

	/**
	 * Returns the direction of the source.
	 */
	public SkyVector getPosition() {
		return _position;
	}
}
