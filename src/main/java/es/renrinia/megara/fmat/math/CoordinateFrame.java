package es.renrinia.megara.fmat.math;

/**
 * The celestial coordinate frames a {@link SkyVector} can be expressed in.
 *
 * {@link #NONE} stands for "whatever frame the canvas shows": vectors in it are
 * never moved by a change of frame.
 */
public enum CoordinateFrame {
	/** No particular frame: transformations that involve it are the identity. */
	NONE,
	/** Mean equator and equinox of J2000. */
	EQUATORIAL,
	/** Ecliptic of J2000, sharing the x axis (vernal equinox) with {@link #EQUATORIAL}. */
	ECLIPTIC,
	/** Galactic coordinates (IAU 1958, expressed for J2000). */
	GALACTIC;

	/**
	 * Returns the rotation between two frames. Its rotated axes ({@code rotateI/J/K}) are the axes
	 * of {@code to} written in {@code from}, so {@code transformation(from, to).rotateAxes(v)}
	 * re-expresses a vector given in {@code from} in the frame {@code to}. For example
	 * {@code transformation(EQUATORIAL, GALACTIC).rotateI(EQUATORIAL)} is the direction of the
	 * galactic centre in equatorial coordinates.
	 *
	 * @param from
	 *            Frame the vectors are given in
	 * @param to
	 *            Frame to express them in
	 * @return the rotation; the identity when the frames are equal or either is {@link #NONE}
	 */
	public static Quaternion transformation(CoordinateFrame from, CoordinateFrame to) {
		if (from == to || from == NONE || to == NONE) {
			return new Quaternion();
		}
		// Both frames are first related to the equatorial one: q = E_from⁻¹ · E_to.
		return Axes.toEquatorial(from).conjugate().mMultiply(Axes.toEquatorial(to));
	}

	/**
	 * The axes of each frame written in equatorial coordinates, built on first use.
	 */
	private static final class Axes {
		/** Obliquity of the ecliptic at J2000. */
		private static final double OBLIQUITY = Math.toRadians(23.4392911);
		/** Right ascension of the north galactic pole. */
		private static final double NGP_RA = Math.toRadians(192.85948);
		/** Declination of the north galactic pole. */
		private static final double NGP_DEC = Math.toRadians(27.12825);
		/** Galactic longitude of the north celestial pole. */
		private static final double NCP_LONGITUDE = Math.toRadians(122.93192);

		/** The ecliptic turns about the common x axis by the obliquity. */
		private static final Quaternion ECLIPTIC_AXES = new Quaternion(
				SkyVector.unitX(CoordinateFrame.NONE), OBLIQUITY);

		private static final Quaternion GALACTIC_AXES = galacticAxes();

		private static Quaternion galacticAxes() {
			SkyVector zg = new SkyDirection(NGP_RA, NGP_DEC, CoordinateFrame.NONE).toVector();
			// The north celestial pole lies at galactic latitude NGP_DEC and longitude
			// NCP_LONGITUDE: its part in the galactic plane, u, is cos(l) xg + sin(l) yg.
			SkyVector zEq = SkyVector.unitZ(CoordinateFrame.NONE);
			SkyVector u = zEq.subtract(zg.multiply(Math.sin(NGP_DEC))).mNormalize();
			SkyVector w = zg.cross(u);
			double c = Math.cos(NCP_LONGITUDE);
			double s = Math.sin(NCP_LONGITUDE);
			SkyVector xg = u.multiply(c).subtract(w.multiply(s));
			SkyVector yg = u.multiply(s).add(w.multiply(c));
			return Matrix3.fromColumns(xg, yg, zg).toQuaternion();
		}

		static Quaternion toEquatorial(CoordinateFrame frame) {
			switch (frame) {
			case ECLIPTIC:
				return ECLIPTIC_AXES;
			case GALACTIC:
				return GALACTIC_AXES;
			default:
				return new Quaternion();
			}
		}
	}
}
