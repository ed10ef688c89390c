package es.renrinia.megara.fmat.math;

/**
 * D_ULP is the gap between 1.0 and the next larger double, which is 2^-52.
 */
public class Constants {
	/**
	 * Double ulp value.
	 */
	public static final double D_ULP = Math.ulp(1.0);
}
