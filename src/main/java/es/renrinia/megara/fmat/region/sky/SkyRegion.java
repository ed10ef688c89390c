package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;
import es.renrinia.megara.fmat.math.SkyVector;

/**
 * A drawable part of the celestial sphere that can tell whether a direction belongs to it, and
 * that can be combined with other regions by the set operations.
 */
public interface SkyRegion extends SkyDrawable {

	/**
	 * Returns the region made of the points in both this region and rhs.
	 * @param rhs
	 * @return
	 */
	public SkyRegion and(SkyRegion rhs);

	/**
	 * Returns the region made of the points in this region, in rhs or in both.
	 * @param rhs
	 * @return
	 */
	public SkyRegion or(SkyRegion rhs);

	/**
	 * Returns the region made of the points in this region that are not in rhs.
	 * @param rhs
	 * @return
	 */
	public SkyRegion not(SkyRegion rhs);

	/**
	 * Returns the region made of the points in exactly one of this region and rhs.
	 * @param rhs
	 * @return
	 */
	public SkyRegion xor(SkyRegion rhs);

	/**
	 * Returns the region made of the points that are not in this region.
	 * @return
	 */
	public SkyRegion complementary();

	/**
	 * Tells whether the direction v (a unit vector) is in this region.
	 * @param v
	 * @return
	 */
	public boolean areaContains(SkyVector v);

	/**
	 * Tells whether the direction v (a unit vector) is in this region, with a margin in radians
	 * whose use is up to each region.
	 * @param v
	 * @param margin
	 * @return
	 */
	public boolean areaContains(SkyVector v, double margin);

	/**
	 * Tells whether this region and the polygon share some point.
	 * @param polygon
	 * @return
	 */
	public boolean overlaps(SkyPolygon polygon);

}
