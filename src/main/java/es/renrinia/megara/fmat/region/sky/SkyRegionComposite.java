package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyVector;

/**
 * The region built from two regions by a {@link ConditionalClause}: AND keeps the points in both,
 * OR the points in either, NOT the points of the first that are not in the second, and XOR the
 * points in exactly one. Membership is worked out from the two parts on each call, so later
 * changes to them show through.
 */
public class SkyRegionComposite extends AbstractSkyRegion {

	private final SkyRegion _lhs;
	private final SkyRegion _rhs;
	private final ConditionalClause _clause;

	/**
	 * Combines lhs and rhs with clause.
	 * @param lhs
	 * @param rhs
	 * @param clause
	 */
	public SkyRegionComposite(SkyRegion lhs, SkyRegion rhs, ConditionalClause clause) {
		_lhs = lhs;
		_rhs = rhs;
		_clause = clause;
	}

	@Override
	public boolean areaContains(SkyVector v) {
		return combine(_lhs.areaContains(v), _rhs.areaContains(v));
	}

	/**
	 * The margin is handed to both parts.
	 */
	@Override
	public boolean areaContains(SkyVector v, double margin) {
		return combine(_lhs.areaContains(v, margin), _rhs.areaContains(v, margin));
	}

	private boolean combine(boolean inLhs, boolean inRhs) {
		switch (_clause) {
		case AND:
			return inLhs && inRhs;
		case OR:
			return inLhs || inRhs;
		case NOT:
			return inLhs && !inRhs;
		case XOR:
			return inLhs ^ inRhs;
		default:
			throw new IllegalStateException("Unknown clause " + _clause);
		}
	}

	/**
	 * Exact for OR. For the other clauses a part is taken to cover the polygon when it holds all
	 * its vertices, and AND reports an overlap whenever both parts meet the polygon, even if they
	 * meet it in different places.
	 */
	@Override
	public boolean overlaps(SkyPolygon polygon) {
		switch (_clause) {
		case AND:
			return _lhs.overlaps(polygon) && _rhs.overlaps(polygon);
		case OR:
			return _lhs.overlaps(polygon) || _rhs.overlaps(polygon);
		case NOT:
			return _lhs.overlaps(polygon) && !containsVertices(_rhs, polygon);
		case XOR:
			return (_lhs.overlaps(polygon) && !containsVertices(_rhs, polygon))
					|| (_rhs.overlaps(polygon) && !containsVertices(_lhs, polygon));
		default:
			throw new IllegalStateException("Unknown clause " + _clause);
		}
	}

	/**
	 * Tells whether every vertex of the polygon is in the region.
	 */
	static boolean containsVertices(SkyRegion region, SkyPolygon polygon) {
		for (SkyVector v : polygon) {
			if (!region.areaContains(v)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Draws both parts.
	 */
	@Override
	public void draw(SkyCanvas canvas) {
		_lhs.draw(canvas);
		_rhs.draw(canvas);
	}

	@Override
	public void mTo(CoordinateFrame frame) {
		_lhs.mTo(frame);
		_rhs.mTo(frame);
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

}
