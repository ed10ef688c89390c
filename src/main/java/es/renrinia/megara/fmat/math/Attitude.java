package es.renrinia.megara.fmat.math;

/**
 * A pointing given by right ascension, declination and position angle, in radians, in a
 * {@link CoordinateFrame}.
 *
 * As a rotation ({@link #toQuaternion()}), the x axis is turned to point at (ra, dec); at
 * position angle 0 the z axis points to the north of the frame and the y axis to the east
 * (growing ra). The position angle turns the z axis from north towards east, about the
 * pointing.
 */
public class Attitude {
	/** Frame of the angles; set by {@link SatelliteAttitude#toAttitude()}. */
	CoordinateFrame _frame;

	private double _ra;
	private double _dec;
	private double _pa;

	/**
	 * Creates an attitude in no particular frame ({@link CoordinateFrame#NONE}).
	 *
	 * @param ra
	 *            Right ascension in radians
	 * @param dec
	 *            Declination in radians
	 * @param pa
	 *            Position angle in radians
	 */
	public Attitude(double ra, double dec, double pa) {
		set(ra, dec, pa, CoordinateFrame.NONE);
	}

	/**
	 * Creates the attitude of a rotation (see {@link Quaternion#toAttitude()}); a
	 * {@link SatelliteAttitude} passes its frame on.
	 */
	public Attitude(Quaternion q) {
		Attitude att = q.toAttitude();
		set(att._ra, att._dec, att._pa, att._frame);
	}

	/**
	 * Sets all the angles (in radians) and the frame.
	 */
	public void set(double ra, double dec, double pa, CoordinateFrame frame) {
		_ra = ra;
		_dec = dec;
		// Adding zero turns -0 into 0, which the tables would otherwise show as "-0".
		_pa = pa + 0.0;
		_frame = frame;
	}

	/**
	 * Returns the right ascension in degrees.
	 */
	public double getRaDegrees() {
		return Math.toDegrees(_ra);
	}

	/**
	 * Returns the declination in degrees.
	 */
	public double getDecDegrees() {
		return Math.toDegrees(_dec);
	}

	/**
	 * Returns the position angle in degrees.
	 */
	public double getPosDegrees() {
		return Math.toDegrees(_pa);
	}

	/**
	 * Returns the rotation of this attitude: its {@code rotateI} points at (ra, dec).
	 * {@link Quaternion#toAttitude()} is its inverse.
	 */
	public Quaternion toQuaternion() {
		return pointingRotation(_ra, _dec).mMultiply(
				new Quaternion(SkyVector.unitX(CoordinateFrame.NONE), -_pa));
	}

	/**
	 * Returns the rotation that turns the x axis to (ra, dec) with the z axis towards north: a turn
	 * by −dec about y, then by ra about z.
	 */
	static Quaternion pointingRotation(double ra, double dec) {
		return new Quaternion(SkyVector.unitZ(CoordinateFrame.NONE), ra).mMultiply(
				new Quaternion(SkyVector.unitY(CoordinateFrame.NONE), -dec));
	}

	@Override
	public String toString() {
		return String.format("RA=%.6f, Dec=%.6f, PA=%.6f deg (%s)", getRaDegrees(),
				getDecDegrees(), getPosDegrees(), _frame);
	}
}
