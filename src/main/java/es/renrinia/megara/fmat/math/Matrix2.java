/*
 * Holds a 2x2 matrix of doubles and returns new objects from its operations: getRotation builds
 * the rotation by an angle in radians, and the two multiply methods give the product with another
 * matrix or with a Vector2.
 */
package es.renrinia.megara.fmat.math;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Matrix2 {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Matrix2.class);
	
	private double m11;
	private double m12;
	private double m21;
	private double m22;

	public static Matrix2 getRotation(double angle) {
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		// Arguments go in row order (m11, m12, m21, m22), so -sin sits top right; for angle pi/2
		// the matrix maps (1, 0) to about (0, 1).
		return new Matrix2(cos, -sin, sin, cos);
	}
	
	public Matrix2(double m11, double m12, double m21, double m22) {
		this.m11 = m11;
		this.m12 = m12;
		this.m21 = m21;
		this.m22 = m22;
	}

	/**
	 * Computes this times m, so when applied to a vector, m acts first.
	 */
	public Matrix2 multiply(Matrix2 m) {
		double c11 = m11 * m.m11 + m12 * m.m21;
		double c21 = m21 * m.m11 + m22 * m.m21;
		double c12 = m11 * m.m12 + m12 * m.m22;
		double c22 = m21 * m.m12 + m22 * m.m22;
		return new Matrix2(c11, c12, c21, c22);
	}

	public Vector2 multiply(Vector2 v) {
		double x = m11 * v.getX() + m12 * v.getY();
		double y = m21 * v.getX() + m22 * v.getY();
		return new Vector2(x, y);
	}
}
