package es.renrinia.megara.fmat.math;

/**
 * Some auxiliary methods of general use.
 *
 *
 */
public class MathUtils {
	/**
	 * Return the greatest common divisor of {@code m} and {@code n}.
	 *
	 * @param m
	 *            Value from which to compute the greatest common divisor
	 * @param n
	 *            Value from which to compute the greatest common divisor
	 */
	public static int hcf(int m, int n) {
		// Euclid's algorithm. For example, (12, 18) goes to (18, 12), then (12, 6), then (6, 0),
		// and returns 6. If either argument is 0, the other is returned.
		while (m != 0 && n != 0) {
			int t = n;
			n = m % n;
			m = t;
		}
		return m == 0 ? n : m;
	}

	/**
	 * Return the haversine sinus of the angle given by {@code x}
	 *
	 * @param x
	 *            Angle for which the haversine sinus is to be computed
	 */
	public static double havsin(double x) {
		final double t = Math.sin(x * 0.5);
		return t * t;
	}

	/**
	 * Returns the angle whose haversine sinus is {@code x}
	 *
	 * @param x
	 *            The haversine sinus of the angle
	 */
	public static double ahavsin(double x) {
		// Inverse of havsin for x in [0, 1], giving angles in [0, π]. For example, 0.5 gives π/2.
		// Values outside [0, 1] give NaN.
		return 2 * Math.asin(Math.sqrt(x));
	}

	/**
	 * Raise {@code base} to the power {@code exponent}
	 *
	 * @param base
	 *            Base
	 * @param exponent
	 *            Exponent
	 */
	public static long pow(int base, int exponent) {
		if (exponent == 0)
			return 1;
		else {
			long retValue = base;
			// The product wraps silently on long overflow.
			for (int i = 1; i < exponent; i++)
				retValue *= base;
			return retValue;
		}
	}
}
