/*
 * Checks frame conversions of sky vectors and attitudes against known positions. Vectors are built
 * from equatorial RA and Dec in degrees. mTo converts a vector in place and returns it, so copy()
 * comes first wherever the original is reused. Results are compared by angle or dot product, which
 * the tests show work across frames. A vector in the NONE frame is neither converted nor converted
 * into, and a satellite attitude can be re-expressed in galactic axes.
 */
package es.renrinia.megara.fmat.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Frame changes of sky vectors and attitudes.
 */
public class CoordinateFrameTest {

	/**
	 * Unit vector in the equatorial frame from RA and Dec in degrees.
	 */
	private static SkyVector equatorial(double raDeg, double decDeg) {
		return new SkyDirection(Math.toRadians(raDeg), Math.toRadians(decDeg),
				CoordinateFrame.EQUATORIAL).toVector();
	}

	@Test
	public void siriusInGalacticCoordinates() {
		// Sirius: RA 101.28716, Dec -16.71612 -> l = 227.230, b = -8.890.
		SkyVector sirius = equatorial(101.28716, -16.71612);
		SkyDirection gal = sirius.copy().mTo(CoordinateFrame.GALACTIC).toDirection();
		assertEquals(227.230, gal.getRaDegrees(), 0.01);
		assertEquals(-8.890, gal.getDecDegrees(), 0.01);
		assertSame(CoordinateFrame.GALACTIC, gal.getFrame());
		// And back again.
		SkyVector back = sirius.copy().mTo(CoordinateFrame.GALACTIC).mTo(CoordinateFrame.EQUATORIAL);
		// Going to galactic and back returns the starting direction within 1e-12 radians.
		assertEquals(0.0, back.angle(sirius), 1e-12);
	}

	@Test
	public void eclipticPoleAndEquinox() {
		// The north ecliptic pole lies at RA 18h, Dec 90 - 23.4392911.
		SkyDirection nep = equatorial(270.0, 66.5607089).mTo(CoordinateFrame.ECLIPTIC).toDirection();
		assertEquals(90.0, nep.getDecDegrees(), 1e-6);
		// The equatorial and ecliptic frames share their x axis, so the unit x keeps x = 1.
		SkyVector x = SkyVector.unitX(CoordinateFrame.EQUATORIAL).mTo(CoordinateFrame.ECLIPTIC);
		assertEquals(1.0, x.getX(), 1e-12);
		// Ecliptic to galactic goes through the equatorial frame.
		SkyVector v = equatorial(10, 20);
		SkyVector viaEcliptic = v.copy().mTo(CoordinateFrame.ECLIPTIC).mTo(CoordinateFrame.GALACTIC);
		assertEquals(0.0, viaEcliptic.angle(v.copy().mTo(CoordinateFrame.GALACTIC)), 1e-12);
	}

	@Test
	public void noneFrameIsLeftAlone() {
		SkyVector v = new SkyVector(0.6, 0.8, 0, CoordinateFrame.NONE);
		// v is mutated by mTo only when a conversion applies; here both its value and its NONE
		// frame stay.
		v.mTo(CoordinateFrame.GALACTIC);
		assertEquals(0.6, v.getX(), 0);
		assertSame(CoordinateFrame.NONE, v.getFrame());
		SkyVector w = equatorial(30, 40);
		// Asking for NONE is likewise a no-op: w keeps its equatorial frame and direction.
		w.mTo(CoordinateFrame.NONE);
		assertSame(CoordinateFrame.EQUATORIAL, w.getFrame());
		assertEquals(0.0, w.angle(equatorial(30, 40)), 0);
	}

	@Test
	public void vectorsOfOtherFramesAreComparedInOneFrame() {
		SkyVector eq = equatorial(123, -45);
		SkyVector gal = eq.copy().mTo(CoordinateFrame.GALACTIC);
		// eq and gal hold different components in different frames, yet give zero angle and unit
		// dot product, so the two are brought into one frame before comparing.
		assertEquals(0.0, eq.angle(gal), 1e-12);
		assertEquals(1.0, gal.dot(eq), 1e-12);
	}

	@Test
	public void satelliteAttitudeFollowsItsPointingAcrossFrames() {
		SkyVector star = equatorial(83.8, -5.4);
		Attitude att = new Attitude(Math.toRadians(83.8), Math.toRadians(-5.4), Math.toRadians(30));
		SatelliteAttitude sat = new SatelliteAttitude(att.toQuaternion(), CoordinateFrame.EQUATORIAL);
		// to returns a new attitude; the assertion below shows the original keeps its equatorial
		// frame.
		SatelliteAttitude gal = sat.to(CoordinateFrame.GALACTIC);
		assertSame(CoordinateFrame.EQUATORIAL, sat.getFrame());
		SkyVector expected = star.copy().mTo(CoordinateFrame.GALACTIC);
		// In galactic axes, the attitude's rotated i axis still points at the star it pointed at,
		// and its k axis matches the equatorial k converted.
		assertEquals(0.0, gal.rotateI().angle(expected), 1e-12);
		assertEquals(0.0, gal.rotateK().angle(sat.rotateK().mTo(CoordinateFrame.GALACTIC)), 1e-12);
	}
}
