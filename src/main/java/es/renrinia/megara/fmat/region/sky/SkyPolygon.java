package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyVector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A polygon on the sky: its vertices, in order, joined by the shorter great arcs, the last one
 * back to the first. Its area is the side of the outline that is smaller than a hemisphere; the
 * vertices may go round it either way.
 */
public class SkyPolygon extends AbstractSkyRegion implements Iterable<SkyVector> {

	/**
	 * The vertices. The list is copied but the vectors are not, so mTo moves the caller's vectors
	 * too.
	 */
	protected final List<SkyVector> _vertices;

	/**
	 * Whether draw fills the polygon or only draws its outline.
	 */
	protected final boolean _filled;

	/**
	 * Whether the vertices go round the area counterclockwise (seen from outside the sphere).
	 */
	private final boolean _counterclockwise;

	/**
	 * Creates the polygon with these vertices.
	 * @param vertices unit vectors, in order along the outline
	 * @param filled true to draw it filled
	 */
	public SkyPolygon(List<SkyVector> vertices, boolean filled) {
		_vertices = new ArrayList<SkyVector>(vertices);
		_filled = filled;
		_counterclockwise = turning() >= 0.;
	}

	/**
	 * Returns the sum of the turns, left positive, at the vertices when going round the outline.
	 * By Gauss-Bonnet it is 2&pi; minus the area on the left, so it is positive when the smaller
	 * side is on the left.
	 */
	private double turning() {
		double sum = 0.;
		int n = _vertices.size();
		for (int i = 0; i < n; i++) {
			SkyVector a = _vertices.get((i + n - 1) % n);
			SkyVector b = _vertices.get(i);
			SkyVector c = _vertices.get((i + 1) % n);
			// Directions of travel at b along the incoming and the outgoing arc.
			SkyVector in = a.cross(b).cross(b);
			SkyVector out = b.cross(c).cross(b);
			sum += Math.atan2(b.dot(in.cross(out)), in.dot(out));
		}
		return sum;
	}

	/**
	 * Returns the number of vertices.
	 * @return
	 */
	public int size() {
		return _vertices.size();
	}

	@Override
	public Iterator<SkyVector> iterator() {
		return _vertices.iterator();
	}

	/**
	 * Returns the unit vector along the sum of the vertices: a point near the middle of the
	 * polygon, where labels are drawn.
	 * @return
	 */
	public SkyVector getBarycenter() {
		SkyVector sum = new SkyVector(0., 0., 0., _vertices.get(0).getFrame());
		for (SkyVector v : _vertices) {
			sum = sum.add(v);
		}
		return sum.mNormalize();
	}

	/**
	 * Tells whether the unit vector v is inside the polygon. Seen from v, each edge turns the
	 * direction to the outline by some angle; these add up to a whole turn when the outline
	 * separates v from its opposite point, and to nothing when it does not. The sign of the
	 * turn then tells which of the two is inside.
	 */
	@Override
	public boolean areaContains(SkyVector v) {
		double winding = 0.;
		SkyVector previous = _vertices.get(_vertices.size() - 1);
		for (SkyVector next : _vertices) {
			// Angle at v between the great circles through v and each end of the edge.
			winding += Math.atan2(v.dot(previous.cross(next)),
					previous.dot(next) - previous.dot(v) * next.dot(v));
			previous = next;
		}
		return Math.abs(winding) > Math.PI && (winding > 0.) == _counterclockwise;
	}

	/**
	 * Tells whether the unit vector v is inside the polygon or at most margin radians away from
	 * its outline.
	 */
	@Override
	public boolean areaContains(SkyVector v, double margin) {
		if (areaContains(v)) {
			return true;
		}
		SkyVector previous = _vertices.get(_vertices.size() - 1);
		for (SkyVector next : _vertices) {
			if (distanceToArc(v, previous, next) <= margin) {
				return true;
			}
			previous = next;
		}
		return false;
	}

	/**
	 * Tells whether the two polygons share some point: a vertex of one inside the other, or two
	 * edges that cross.
	 */
	@Override
	public boolean overlaps(SkyPolygon polygon) {
		for (SkyVector v : polygon) {
			if (areaContains(v)) {
				return true;
			}
		}
		for (SkyVector v : this) {
			if (polygon.areaContains(v)) {
				return true;
			}
		}
		SkyVector a = _vertices.get(_vertices.size() - 1);
		for (SkyVector b : _vertices) {
			SkyVector c = polygon._vertices.get(polygon.size() - 1);
			for (SkyVector d : polygon) {
				if (arcsCross(a, b, c, d)) {
					return true;
				}
				c = d;
			}
			a = b;
		}
		return false;
	}

	/**
	 * Tells whether the arcs a-b and c-d meet: the great circles of two arcs meet at two opposite
	 * points, and the arcs cross if one of them lies on both.
	 */
	private static boolean arcsCross(SkyVector a, SkyVector b, SkyVector c, SkyVector d) {
		SkyVector n1 = a.cross(b);
		SkyVector n2 = c.cross(d);
		SkyVector x = n1.cross(n2);
		if (x.dot(x) == 0.) {
			// Arcs on the same great circle (or of no length): their shared points, if any, are
			// vertices, which the containment tests already met.
			return false;
		}
		return (onArc(x, a, b, n1) && onArc(x, c, d, n2))
				|| (onArc(x.negate(), a, b, n1) && onArc(x.negate(), c, d, n2));
	}

	/**
	 * Tells whether x, a point on the great circle of normal n = a x b, lies between a and b.
	 */
	private static boolean onArc(SkyVector x, SkyVector a, SkyVector b, SkyVector n) {
		return a.cross(x).dot(n) >= 0. && x.cross(b).dot(n) >= 0.;
	}

	/**
	 * Returns the angle from the unit vector v to the nearest point of the arc a-b.
	 */
	private static double distanceToArc(SkyVector v, SkyVector a, SkyVector b) {
		SkyVector n = a.cross(b);
		if (n.dot(n) > 0.) {
			n.mNormalize();
			// Foot of v on the arc's great circle; when it lies on the arc, v is nearest there.
			SkyVector foot = v.projectOnPlane(n);
			if (foot.dot(foot) > 0. && onArc(foot, a, b, n)) {
				return Math.asin(Math.min(1., Math.abs(v.dot(n))));
			}
		}
		return Math.min(v.angle(a), v.angle(b));
	}

	/**
	 * Draws the outline on the canvas, filled if the polygon was created so.
	 */
	@Override
	public void draw(SkyCanvas canvas) {
		canvas.setColor(_color);
		canvas.setStroke(_stroke);
		if (_filled) {
			canvas.drawFilledPolygon(this);
		} else {
			canvas.drawPolygon(this);
		}
		canvas.unsetStroke();
		canvas.unsetColor();
	}

	@Override
	public void mTo(CoordinateFrame frame) {
		for (SkyVector v : _vertices) {
			v.mTo(frame);
		}
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

}
