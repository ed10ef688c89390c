package es.renrinia.megara.fmat.math;

/**
 * A vector in three dimensions tagged with the {@link CoordinateFrame} its components are given
 * in. Directions on the sky are unit vectors.
 *
 * Methods whose names start with {@code m} change this vector and return it; the others leave it
 * untouched and return a new vector. When two vectors in different frames meet (as in
 * {@link #dot(SkyVector)}), the argument is first expressed in this vector's frame.
 */
public class SkyVector {
	private double _x;
	private double _y;
	private double _z;
	private CoordinateFrame _frame;

	/**
	 * Creates the vector (x, y, z) in the given frame.
	 */
	public SkyVector(double x, double y, double z, CoordinateFrame frame) {
		_x = x;
		_y = y;
		_z = z;
		_frame = frame;
	}

	/**
	 * Creates the unit vector pointing at the given direction, in the direction's frame.
	 *
	 * @param direction
	 *            Longitude and latitude of the vector
	 */
	public SkyVector(SkyDirection direction) {
		this(Math.cos(direction.getDelta()) * Math.cos(direction.getAlpha()),
				Math.cos(direction.getDelta()) * Math.sin(direction.getAlpha()),
				Math.sin(direction.getDelta()), direction.getFrame());
	}

	/**
	 * Returns a new unit vector along the x axis of the frame.
	 */
	public static SkyVector unitX(CoordinateFrame frame) {
		return new SkyVector(1, 0, 0, frame);
	}

	/**
	 * Returns a new unit vector along the y axis of the frame.
	 */
	public static SkyVector unitY(CoordinateFrame frame) {
		return new SkyVector(0, 1, 0, frame);
	}

	/**
	 * Returns a new unit vector along the z axis of the frame.
	 */
	public static SkyVector unitZ(CoordinateFrame frame) {
		return new SkyVector(0, 0, 1, frame);
	}

	public double getX() {
		return _x;
	}

	public double getY() {
		return _y;
	}

	public double getZ() {
		return _z;
	}

	public CoordinateFrame getFrame() {
		return _frame;
	}

	/**
	 * Relabels the components with another frame without changing them; use {@link #mTo} to
	 * re-express the same direction in another frame.
	 */
	public void setFrame(CoordinateFrame frame) {
		_frame = frame;
	}

	/**
	 * Re-expresses this vector in {@code frame}, in place. A change that involves
	 * {@link CoordinateFrame#NONE} leaves the vector, and its frame, as they are.
	 *
	 * @param frame
	 *            The frame to express the vector in
	 * @return this vector
	 */
	public SkyVector mTo(CoordinateFrame frame) {
		if (_frame != frame && _frame != CoordinateFrame.NONE && frame != CoordinateFrame.NONE) {
			SkyVector v = CoordinateFrame.transformation(_frame, frame).rotateAxes(this);
			_x = v._x;
			_y = v._y;
			_z = v._z;
			_frame = frame;
		}
		return this;
	}

	/**
	 * Returns a copy of this vector.
	 */
	public SkyVector copy() {
		return new SkyVector(_x, _y, _z, _frame);
	}

	/**
	 * Returns the scalar product.
	 */
	public double dot(SkyVector v) {
		SkyVector w = sameFrame(v);
		return _x * w._x + _y * w._y + _z * w._z;
	}

	/**
	 * Returns the vector product this × v.
	 */
	public SkyVector cross(SkyVector v) {
		SkyVector w = sameFrame(v);
		return new SkyVector(_y * w._z - _z * w._y, _z * w._x - _x * w._z, _x * w._y - _y * w._x,
				_frame);
	}

	/**
	 * Returns the angle between the two vectors, in [0, π] radians.
	 */
	public double angle(SkyVector v) {
		// atan2 keeps full precision for nearly parallel or opposite vectors, where acos does not.
		return Math.atan2(cross(v).norm(), dot(v));
	}

	/**
	 * Returns this + v.
	 */
	public SkyVector add(SkyVector v) {
		SkyVector w = sameFrame(v);
		return new SkyVector(_x + w._x, _y + w._y, _z + w._z, _frame);
	}

	/**
	 * Returns this − v.
	 */
	public SkyVector subtract(SkyVector v) {
		SkyVector w = sameFrame(v);
		return new SkyVector(_x - w._x, _y - w._y, _z - w._z, _frame);
	}

	/**
	 * Returns this vector scaled by {@code factor}.
	 */
	public SkyVector multiply(double factor) {
		return new SkyVector(_x * factor, _y * factor, _z * factor, _frame);
	}

	/**
	 * Returns the opposite vector.
	 */
	public SkyVector negate() {
		return new SkyVector(-_x, -_y, -_z, _frame);
	}

	/**
	 * Returns the unit vector with this direction.
	 */
	public SkyVector normalize() {
		return copy().mNormalize();
	}

	/**
	 * Scales this vector to unit length.
	 *
	 * @return this vector
	 */
	public SkyVector mNormalize() {
		double n = norm();
		_x /= n;
		_y /= n;
		_z /= n;
		return this;
	}

	/**
	 * Returns the projection of this vector on the plane through the origin perpendicular to
	 * {@code normal}: this − (this·n̂) n̂. The result is not normalised.
	 *
	 * @param normal
	 *            Normal of the plane; need not be a unit vector
	 */
	public SkyVector projectOnPlane(SkyVector normal) {
		SkyVector n = sameFrame(normal);
		return subtract(n.multiply(dot(n) / n.dot(n)));
	}

	/**
	 * Returns a unit vector perpendicular to this one.
	 */
	public SkyVector getOrtogonal() {
		// Crossing with the axis on which this vector has the smallest component keeps the result
		// far from zero.
		double ax = Math.abs(_x);
		double ay = Math.abs(_y);
		double az = Math.abs(_z);
		SkyVector axis;
		if (ax <= ay && ax <= az) {
			axis = unitX(_frame);
		} else if (ay <= az) {
			axis = unitY(_frame);
		} else {
			axis = unitZ(_frame);
		}
		return cross(axis).mNormalize();
	}

	/**
	 * Returns the longitude and latitude of this vector, in its frame.
	 */
	public SkyDirection toDirection() {
		return new SkyDirection(this);
	}

	@Override
	public String toString() {
		return "(" + _x + ", " + _y + ", " + _z + ") " + _frame;
	}

	private double norm() {
		return Math.sqrt(_x * _x + _y * _y + _z * _z);
	}

	/**
	 * Returns v expressed in this vector's frame (a copy), or v itself when no change is needed.
	 */
	private SkyVector sameFrame(SkyVector v) {
		if (v._frame == _frame || v._frame == CoordinateFrame.NONE || _frame == CoordinateFrame.NONE) {
			return v;
		}
		return v.copy().mTo(_frame);
	}
}
