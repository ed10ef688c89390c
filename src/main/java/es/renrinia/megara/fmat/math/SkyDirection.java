package es.renrinia.megara.fmat.math;

/**
 * A direction on the sky given by a longitude (alpha, e.g. right ascension) and a latitude
 * (delta, e.g. declination) in radians, in a {@link CoordinateFrame}.
 */
public class SkyDirection {
	private static final double TWO_PI = 2 * Math.PI;

	private final double _alpha;
	private final double _delta;
	private final CoordinateFrame _frame;

	/**
	 * Creates a direction. The longitude is brought into [0, 2π).
	 *
	 * @param alpha
	 *            Longitude in radians
	 * @param delta
	 *            Latitude in radians, in [-π/2, π/2]
	 * @param frame
	 *            Frame of the coordinates
	 */
	public SkyDirection(double alpha, double delta, CoordinateFrame frame) {
		double a = alpha % TWO_PI;
		if (a < 0) {
			a += TWO_PI;
		}
		// A tiny negative alpha rounds up to exactly 2π.
		_alpha = a >= TWO_PI ? 0.0 : a;
		_delta = delta;
		_frame = frame;
	}

	/**
	 * Creates the direction of a vector (which need not be a unit vector), in its frame.
	 */
	public SkyDirection(SkyVector v) {
		this(Math.atan2(v.getY(), v.getX()),
				Math.atan2(v.getZ(), Math.hypot(v.getX(), v.getY())), v.getFrame());
	}

	/**
	 * Returns the longitude in radians, in [0, 2π).
	 */
	public double getAlpha() {
		return _alpha;
	}

	/**
	 * Returns the latitude in radians.
	 */
	public double getDelta() {
		return _delta;
	}

	/**
	 * Returns the longitude in degrees, in [0, 360).
	 */
	public double getRaDegrees() {
		return Math.toDegrees(_alpha);
	}

	/**
	 * Returns the latitude in degrees.
	 */
	public double getDecDegrees() {
		return Math.toDegrees(_delta);
	}

	public CoordinateFrame getFrame() {
		return _frame;
	}

	/**
	 * Returns the unit vector of this direction, in its frame.
	 */
	public SkyVector toVector() {
		return new SkyVector(this);
	}
}
