/*
 * Checks plane rotations: rotateAround turns (3,1) a quarter turn about (2,1) to (2,2), and a
 * rotation matrix gives the same result as Vector2.rotate.
 */
package es.renrinia.megara.fmat.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Plane rotations used by the positioners.
 */
public class Vector2Test {
	@Test
	public void rotateAroundTurnsCounterClockwiseAboutTheCentre() {
		Vector2 p = new Vector2(3, 1).rotateAround(new Vector2(2, 1), Math.PI / 2);
		assertEquals(2.0, p.getX(), 1e-12);
		assertEquals(2.0, p.getY(), 1e-12);
		Vector2 m = Matrix2.getRotation(0.7).multiply(new Vector2(1, 2));
		Vector2 r = new Vector2(1, 2).rotate(0.7);
		assertEquals(0.0, m.subtract(r).norm(), 1e-12);
	}
}
