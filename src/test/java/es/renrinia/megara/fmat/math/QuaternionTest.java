/*
 * Checks quaternion rotations and their conversions to attitudes, axis-angle, matrices and slerp.
 * Rotations are compared through the angle of the conjugate of one times the other. The
 * conventions pinned here are these: rotateVector turns counterclockwise and rotateAxes undoes it.
 * An attitude built from RA, Dec and position angle points its rotated i axis at that RA and Dec.
 * A position angle turns the rotated k axis from north towards east.
 */
package es.renrinia.megara.fmat.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Rotations, attitudes and interpolation.
 */
public class QuaternionTest {
	/**
	 * Tolerance for direct results; checks that go through inverse trigonometry use 1e-9.
	 */
	private static final double EPS = 1.0e-12;
	private static final CoordinateFrame EQ = CoordinateFrame.EQUATORIAL;

	private static Quaternion someRotation() {
		// A fixed rotation of 2.1 radians about a tilted axis, shared by several tests.
		return new Quaternion(new SkyVector(1, -2, 0.5, EQ), 2.1);
	}

	private static void assertSameRotation(Quaternion expected, Quaternion actual) {
		// The conjugate of expected times actual is the rotation between the two; its angle is
		// zero only when both turn vectors alike.
		assertEquals(0.0, expected.conjugate().multiply(actual).angle(), 1e-9);
	}

	@Test
	public void rotationIsCounterClockwiseAndRotateAxesUndoesIt() {
		Quaternion q = new Quaternion(SkyVector.unitZ(EQ), Math.PI / 2);
		SkyVector y = q.rotateVector(SkyVector.unitX(EQ));
		assertEquals(1.0, y.getY(), EPS);
		// A quarter turn about z carries x to y. Seen from the rotated axes, the old x then has y
		// component -1.
		assertEquals(-1.0, q.rotateAxes(SkyVector.unitX(EQ)).getY(), EPS);

		Quaternion r = someRotation();
		SkyVector v = new SkyVector(0.3, -0.4, 0.2, EQ);
		SkyVector there = r.rotateAxes(r.rotateVector(v)).subtract(v);
		SkyVector back = r.rotateVector(r.rotateAxes(v)).subtract(v);
		// Both compositions must give back v, so the summed squared residuals of the two trips are
		// checked at once.
		assertEquals(0.0, there.dot(there) + back.dot(back), EPS);
		// rotateAxes gives the components along the rotated axes.
		assertEquals(v.dot(r.rotateJ(EQ)), r.rotateAxes(v).getY(), EPS);
	}

	@Test
	public void attitudePointsItsXAxisAndRoundTrips() {
		double ra = Math.toRadians(250);
		double dec = Math.toRadians(-35);
		double pa = Math.toRadians(-120);
		Quaternion q = new Attitude(ra, dec, pa).toQuaternion();
		SkyDirection pointing = q.rotateI(EQ).toDirection();
		assertEquals(250, pointing.getRaDegrees(), 1e-9);
		assertEquals(-35, pointing.getDecDegrees(), 1e-9);

		Attitude att = q.toAttitude();
		assertEquals(250, att.getRaDegrees(), 1e-9);
		assertEquals(-35, att.getDecDegrees(), 1e-9);
		assertEquals(-120, att.getPosDegrees(), 1e-9);

		// Any rotation, even pointing at a pole, survives the trip through an attitude.
		Quaternion r = someRotation();
		assertSameRotation(r, new Attitude(r).toQuaternion());
		// Dec π/2 points at the pole, where RA and position angle are not unique. The round trip
		// is judged by the rotation, not by the three numbers.
		Quaternion pole = new Attitude(1.0, Math.PI / 2, 0.4).toQuaternion();
		assertSameRotation(pole, pole.toAttitude().toQuaternion());
	}

	@Test
	public void positionAngleTurnsNorthTowardsEast() {
		double ra = Math.toRadians(40);
		double dec = Math.toRadians(20);
		SkyVector north = new SkyDirection(ra, dec + Math.PI / 2, EQ).toVector();
		SkyVector east = new SkyDirection(ra + Math.PI / 2, 0, EQ).toVector();
		// With position angle 0 the rotated k axis points north, at Dec + 90° on the same RA. At
		// 90° it points east instead.
		assertEquals(1.0, new Attitude(ra, dec, 0).toQuaternion().rotateK(EQ).dot(north), EPS);
		SkyVector k = new Attitude(ra, dec, Math.PI / 2).toQuaternion().rotateK(EQ);
		assertEquals(1.0, k.dot(east), EPS);
	}

	@Test
	public void axisAngleAndMatrixAgreeWithQuaternion() {
		Quaternion q = someRotation();
		AxisAngle aa = q.toAxisAngle();
		assertSameRotation(q, aa.toQuaternion());
		Matrix3 m = aa.toMatrix3();
		for (int i = 0; i < 3; i++) {
			SkyVector axis = new SkyVector(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0, EQ);
			assertEquals(0.0, m.getColumn(i).angle(q.rotateVector(axis)), 1e-9);
		}
		// A half turn (trace -1) goes through another branch of the conversion.
		Quaternion half = new Quaternion(new SkyVector(0, 1, 1, EQ), Math.PI);
		Matrix3 mh = Matrix3.fromColumns(half.rotateI(EQ), half.rotateJ(EQ), half.rotateK(EQ));
		assertSameRotation(half, mh.toQuaternion());
	}

	@Test
	public void slerpEndpointsAndShortestPath() {
		Quaternion a = new Attitude(0.1, 0.2, 0.3).toQuaternion();
		Quaternion b = someRotation();
		assertSameRotation(a, a.slerp(b, 0));
		assertSameRotation(b, a.slerp(b, 1));
		Quaternion mid = a.slerp(b, 0.5);
		double total = a.conjugate().multiply(b).angle();
		assertEquals(total / 2, a.conjugate().multiply(mid).angle(), 1e-9);

		// -b is the same rotation: the shortest path ignores the sign, the other goes round.
		Quaternion minusB = new Quaternion(new SkyVector(1, -2, 0.5, EQ), 2.1 - 2 * Math.PI);
		assertSameRotation(mid, a.slerp(minusB, 0.5, true));
		double longWay = a.conjugate().multiply(a.slerp(minusB, 0.5, false)).angle();
		// Going the other way round covers 2π − total, so the midpoint lies (2π − total)/2 = π −
		// total/2 from a.
		assertEquals(Math.PI - total / 2, longWay, 1e-9);
	}
}
