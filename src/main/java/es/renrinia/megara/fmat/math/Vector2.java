package es.renrinia.megara.fmat.math;

/**
 * An immutable vector in two dimensions, as used on the focal plane.
 */
public final class Vector2 {
	private final double _x;
	private final double _y;

	/**
	 * Creates the vector (x, y).
	 */
	public Vector2(double x, double y) {
		_x = x;
		_y = y;
	}

	/**
	 * Returns the unit vector at {@code angle} radians counter-clockwise from the x axis.
	 */
	public static Vector2 getPolar(double angle) {
		return new Vector2(Math.cos(angle), Math.sin(angle));
	}

	public double getX() {
		return _x;
	}

	public double getY() {
		return _y;
	}

	/**
	 * Returns this + v.
	 */
	public Vector2 add(Vector2 v) {
		return new Vector2(_x + v._x, _y + v._y);
	}

	/**
	 * Returns this − v.
	 */
	public Vector2 subtract(Vector2 v) {
		return new Vector2(_x - v._x, _y - v._y);
	}

	/**
	 * Returns the opposite vector.
	 */
	public Vector2 negate() {
		return new Vector2(-_x, -_y);
	}

	/**
	 * Returns this vector scaled by {@code factor}. Vector2 is immutable, so this vector is
	 * unchanged.
	 */
	public Vector2 mMultiply(double factor) {
		return new Vector2(_x * factor, _y * factor);
	}

	/**
	 * Returns the mirror image in the x axis: (x, −y).
	 */
	public Vector2 reflectX() {
		return new Vector2(_x, -_y);
	}

	/**
	 * Returns this vector turned counter-clockwise by {@code angle} radians about the origin.
	 */
	public Vector2 rotate(double angle) {
		double c = Math.cos(angle);
		double s = Math.sin(angle);
		return new Vector2(c * _x - s * _y, s * _x + c * _y);
	}

	/**
	 * Returns this point turned counter-clockwise by {@code angle} radians about {@code centre}.
	 */
	public Vector2 rotateAround(Vector2 centre, double angle) {
		return subtract(centre).rotate(angle).add(centre);
	}

	/**
	 * Returns the length.
	 */
	public double norm() {
		return Math.sqrt(normSquared());
	}

	/**
	 * Returns the squared length.
	 */
	public double normSquared() {
		return _x * _x + _y * _y;
	}

	@Override
	public String toString() {
		return "(" + _x + ", " + _y + ")";
	}
}
