package es.renrinia.megara.fmat.region.sky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.region.lines.GreatCircleSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SkyRegionTest {

	private static SkyVector v(double raDeg, double decDeg) {
		return new SkyDirection(Math.toRadians(raDeg), Math.toRadians(decDeg),
				CoordinateFrame.EQUATORIAL).toVector();
	}

	/** Polygon through the given (ra, dec) pairs in degrees. */
	private static SkyPolygon polygon(double... raDec) {
		List<SkyVector> list = new ArrayList<SkyVector>();
		for (int i = 0; i < raDec.length; i += 2) {
			list.add(v(raDec[i], raDec[i + 1]));
		}
		return new SkyPolygon(list, false);
	}

	@Test
	public void polygonContainsInsideNotOutside() {
		SkyPolygon square = polygon(20, 10, 40, 10, 40, 30, 20, 30);
		assertTrue(square.areaContains(v(30, 20)));
		assertFalse(square.areaContains(v(45, 20)));
		assertFalse(square.areaContains(v(210, -20)));
		// A concave L shape: the notch is outside.
		SkyPolygon l = polygon(0, 0, 20, 0, 20, 10, 10, 10, 10, 20, 0, 20);
		assertTrue(l.areaContains(v(5, 15)));
		assertFalse(l.areaContains(v(15, 15)));
		// Either winding, and a cap around the pole.
		List<SkyVector> reversed = new ArrayList<SkyVector>();
		for (SkyVector s : square) {
			reversed.add(s);
		}
		Collections.reverse(reversed);
		assertTrue(new SkyPolygon(reversed, false).areaContains(v(30, 20)));
		assertTrue(polygon(0, 80, 90, 80, 180, 80, 270, 80).areaContains(v(123, 89)));
	}

	@Test
	public void marginWidensPolygon() {
		SkyPolygon square = polygon(20, 10, 40, 10, 40, 30, 20, 30);
		assertTrue(square.areaContains(v(30, 31.5), Math.toRadians(1.5)));
		assertFalse(square.areaContains(v(30, 31.5), Math.toRadians(0.5)));
	}

	@Test
	public void polygonsOverlapWhenEdgesCrossOnly() {
		// A cross: no vertex of either bar is inside the other.
		SkyPolygon wide = polygon(0, -2, 20, -2, 20, 2, 0, 2);
		SkyPolygon tall = polygon(8, -10, 12, -10, 12, 10, 8, 10);
		assertTrue(wide.overlaps(tall));
		assertFalse(wide.overlaps(polygon(30, -2, 40, -2, 40, 2, 30, 2)));
	}

	@Test
	public void circleTestsUseUnitVectors() {
		// An edge passing 3 degrees from the center of a 4 degree circle, with every vertex far away.
		SkyCircle circle = new SkyCircle(v(10, 5), Math.toRadians(4));
		assertTrue(circle.overlaps(polygon(0, -2, 20, -2, 20, 2, 0, 2)));
		circle.setCenter(v(0, 0).multiply(2));
		assertFalse(circle.areaContains(v(20, 0)));
		assertTrue(circle.areaContains(v(3, 0)));
		// Great circles meeting at 45 degrees cross on the sphere.
		List<SkyVector> crossings = new GreatCircleSegment(v(0, 0), v(90, 0))
				.intersects(new GreatCircleSegment(v(0, 0), v(90, 45)));
		assertEquals(1., Math.abs(crossings.get(0).dot(v(0, 0))), 1e-12);
	}

	@Test
	public void compositeMembershipFollowsClause() {
		SkyCircle a = new SkyCircle(v(0, 0), Math.toRadians(10));
		SkyCircle b = new SkyCircle(v(10, 0), Math.toRadians(10));
		SkyVector both = v(5, 0);
		SkyVector onlyA = v(-5, 0);
		SkyVector onlyB = v(15, 0);
		SkyVector none = v(90, 0);
		boolean[][] expected = {
				// both, onlyA, onlyB, none
				{ true, false, false, false }, // AND
				{ true, true, true, false }, // OR
				{ false, true, false, false }, // NOT
				{ false, true, true, false } }; // XOR
		SkyRegion[] regions = { a.and(b), a.or(b), a.not(b), a.xor(b) };
		SkyVector[] points = { both, onlyA, onlyB, none };
		for (int r = 0; r < regions.length; r++) {
			for (int p = 0; p < points.length; p++) {
				assertEquals(r + "," + p, expected[r][p], regions[r].areaContains(points[p]));
			}
		}
		SkyRegion notA = a.complementary();
		assertFalse(notA.areaContains(onlyA));
		assertTrue(notA.areaContains(none));
		// Changes to a part show through.
		a.setRadius(Math.toRadians(100));
		assertFalse(notA.areaContains(none));
	}
}
