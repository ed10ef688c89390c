package es.renrinia.megara.fmat.math;

/**
 * A unit quaternion q = w + xi + yj + zk representing a rotation in space.
 *
 * {@link #rotateVector(SkyVector)} turns a vector by the rotation (q v q⁻¹, counter-clockwise
 * about the axis); {@link #rotateAxes(SkyVector)} is its inverse: it gives the components of a
 * vector along the rotated axes, whose directions {@link #rotateI}, {@link #rotateJ} and
 * {@link #rotateK} return. As an attitude, the rotated x axis is the pointing.
 *
 * The product {@code a.multiply(b)} is the rotation b followed by a. Methods whose names start
 * with {@code m} change this quaternion and return it; the others return a new object.
 */
public class Quaternion implements Cloneable {
	/** Below this angle between two quaternions slerp interpolates linearly. */
	private static final double SLERP_LINEAR_LIMIT = 1.0e-6;

	private double _w;
	private double _x;
	private double _y;
	private double _z;

	/**
	 * Creates the identity rotation.
	 */
	public Quaternion() {
		this(1, 0, 0, 0);
	}

	/**
	 * Creates a copy of {@code q}.
	 */
	public Quaternion(Quaternion q) {
		this(q._w, q._x, q._y, q._z);
	}

	/**
	 * Creates the rotation of an {@link AxisAngle}.
	 */
	public Quaternion(AxisAngle aa) {
		this(aa.axis(), aa.angle());
	}

	/**
	 * Creates the rotation by {@code angle} radians counter-clockwise about {@code axis}.
	 *
	 * @param axis
	 *            Rotation axis; need not be a unit vector
	 * @param angle
	 *            Rotation angle in radians
	 */
	public Quaternion(SkyVector axis, double angle) {
		SkyVector u = axis.normalize();
		double s = Math.sin(angle / 2);
		_w = Math.cos(angle / 2);
		_x = s * u.getX();
		_y = s * u.getY();
		_z = s * u.getZ();
	}

	Quaternion(double w, double x, double y, double z) {
		_w = w;
		_x = x;
		_y = y;
		_z = z;
	}

	/**
	 * Returns the rotation by {@code angle} radians about {@code axis}.
	 */
	public static Quaternion getRotation(SkyVector axis, double angle) {
		return new Quaternion(axis, angle);
	}

	/**
	 * Makes this quaternion equal to {@code q}.
	 */
	public void set(Quaternion q) {
		_w = q._w;
		_x = q._x;
		_y = q._y;
		_z = q._z;
	}

	/**
	 * Returns a copy of the same runtime class (a {@link SatelliteAttitude} copies its frame too).
	 */
	public Quaternion copy() {
		try {
			return (Quaternion) super.clone();
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so super.clone cannot throw here.
			throw new Error("Assertion failed");
		}
	}

	/**
	 * Returns the conjugate, which for a unit quaternion is the inverse rotation.
	 */
	public Quaternion conjugate() {
		return new Quaternion(_w, -_x, -_y, -_z);
	}

	/**
	 * Returns the product this · q: the rotation q followed by this one.
	 */
	public Quaternion multiply(Quaternion q) {
		return new Quaternion(this).mMultiply(q);
	}

	/**
	 * Replaces this quaternion by the product this · q.
	 *
	 * @return this quaternion
	 */
	public Quaternion mMultiply(Quaternion q) {
		double w = _w * q._w - _x * q._x - _y * q._y - _z * q._z;
		double x = _w * q._x + _x * q._w + _y * q._z - _z * q._y;
		double y = _w * q._y - _x * q._z + _y * q._w + _z * q._x;
		double z = _w * q._z + _x * q._y - _y * q._x + _z * q._w;
		_w = w;
		_x = x;
		_y = y;
		_z = z;
		return this;
	}

	/**
	 * Flips the sign of all components, if needed, so that the scalar part is not negative. The
	 * rotation stays the same.
	 *
	 * @return this quaternion
	 */
	public Quaternion mNormalizeSign() {
		if (_w < 0) {
			_w = -_w;
			_x = -_x;
			_y = -_y;
			_z = -_z;
		}
		return this;
	}

	/**
	 * Returns the angle of the rotation, in [0, π] radians.
	 */
	public double angle() {
		return 2 * Math.atan2(Math.sqrt(_x * _x + _y * _y + _z * _z), Math.abs(_w));
	}

	/**
	 * Returns v turned by this rotation, in v's frame.
	 */
	public SkyVector rotateVector(SkyVector v) {
		return rotate(v, 1);
	}

	/**
	 * Returns the components of v along the rotated axes (in v's frame label): the inverse of
	 * {@link #rotateVector(SkyVector)}.
	 */
	public SkyVector rotateAxes(SkyVector v) {
		return rotate(v, -1);
	}

	/**
	 * Returns the rotated x axis, labelled with {@code frame}.
	 */
	public SkyVector rotateI(CoordinateFrame frame) {
		return rotateVector(SkyVector.unitX(frame));
	}

	/**
	 * Returns the rotated y axis, labelled with {@code frame}.
	 */
	public SkyVector rotateJ(CoordinateFrame frame) {
		return rotateVector(SkyVector.unitY(frame));
	}

	/**
	 * Returns the rotated z axis, labelled with {@code frame}.
	 */
	public SkyVector rotateK(CoordinateFrame frame) {
		return rotateVector(SkyVector.unitZ(frame));
	}

	/**
	 * Spherical linear interpolation along the shorter way: see
	 * {@link #slerp(Quaternion, double, boolean)}.
	 */
	public Quaternion slerp(Quaternion q, double alpha) {
		return slerp(q, alpha, true);
	}

	/**
	 * Spherical linear interpolation: alpha 0 gives this rotation, 1 gives q, and values between
	 * turn at a steady rate about one fixed axis.
	 *
	 * @param q
	 *            End rotation
	 * @param alpha
	 *            Fraction of the way, usually in [0, 1]
	 * @param shortest
	 *            If true, q or −q (the same rotation) is chosen so the path turns by at most π;
	 *            if false, q is taken as given and the path may go the long way round
	 */
	public Quaternion slerp(Quaternion q, double alpha, boolean shortest) {
		double cos = _w * q._w + _x * q._x + _y * q._y + _z * q._z;
		double sign = 1;
		if (shortest && cos < 0) {
			sign = -1;
			cos = -cos;
		}
		double theta = Math.acos(Math.min(1, Math.max(-1, cos)));
		double a;
		double b;
		if (theta < SLERP_LINEAR_LIMIT) {
			a = 1 - alpha;
			b = alpha;
		} else {
			double sin = Math.sin(theta);
			a = Math.sin((1 - alpha) * theta) / sin;
			b = Math.sin(alpha * theta) / sin;
		}
		b *= sign;
		Quaternion result = new Quaternion(a * _w + b * q._w, a * _x + b * q._x, a * _y + b * q._y,
				a * _z + b * q._z);
		return result.mNormalize();
	}

	/**
	 * Returns the attitude whose pointing is the rotated x axis (see {@link Attitude}).
	 */
	public Attitude toAttitude() {
		SkyDirection pointing = new SkyDirection(rotateI(CoordinateFrame.NONE));
		double ra = pointing.getAlpha();
		double dec = pointing.getDelta();
		// What is left once the pointing is undone is a turn about x by −pa.
		Quaternion rest = Attitude.pointingRotation(ra, dec).conjugate().mMultiply(this);
		double pa = -2 * Math.atan2(rest._x, rest._w);
		if (pa > Math.PI) {
			pa -= 2 * Math.PI;
		} else if (pa <= -Math.PI) {
			pa += 2 * Math.PI;
		}
		return new Attitude(ra, dec, pa);
	}

	/**
	 * Returns the rotation as an axis (in frame {@link CoordinateFrame#NONE}) and an angle in
	 * [0, 2π]. The identity gives the x axis and angle 0.
	 */
	public AxisAngle toAxisAngle() {
		double s = Math.sqrt(_x * _x + _y * _y + _z * _z);
		if (s == 0) {
			return new AxisAngle(SkyVector.unitX(CoordinateFrame.NONE), 0);
		}
		SkyVector axis = new SkyVector(_x / s, _y / s, _z / s, CoordinateFrame.NONE);
		return new AxisAngle(axis, 2 * Math.atan2(s, _w));
	}

	@Override
	public String toString() {
		return "[" + _w + ", " + _x + ", " + _y + ", " + _z + "]";
	}

	/**
	 * Scales this quaternion to unit length.
	 */
	private Quaternion mNormalize() {
		double n = Math.sqrt(_w * _w + _x * _x + _y * _y + _z * _z);
		_w /= n;
		_x /= n;
		_y /= n;
		_z /= n;
		return this;
	}

	/**
	 * Applies the rotation matrix (direction 1) or its transpose (direction −1) to v.
	 */
	private SkyVector rotate(SkyVector v, int direction) {
		double x = _x;
		double y = _y;
		double z = _z;
		double w = direction * _w;
		double r00 = 1 - 2 * (y * y + z * z);
		double r01 = 2 * (x * y - w * z);
		double r02 = 2 * (x * z + w * y);
		double r10 = 2 * (x * y + w * z);
		double r11 = 1 - 2 * (x * x + z * z);
		double r12 = 2 * (y * z - w * x);
		double r20 = 2 * (x * z - w * y);
		double r21 = 2 * (y * z + w * x);
		double r22 = 1 - 2 * (x * x + y * y);
		double vx = v.getX();
		double vy = v.getY();
		double vz = v.getZ();
		return new SkyVector(r00 * vx + r01 * vy + r02 * vz, r10 * vx + r11 * vy + r12 * vz,
				r20 * vx + r21 * vy + r22 * vz, v.getFrame());
	}
}
