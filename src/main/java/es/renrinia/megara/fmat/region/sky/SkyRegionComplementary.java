package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyVector;

/**
 * The points of the sky that are not in a region. The region is wrapped, not copied, so later
 * changes to it show through.
 */
public class SkyRegionComplementary extends AbstractSkyRegion {

	private final SkyRegion _region;

	/**
	 * Creates the complement of region.
	 * @param region
	 */
	public SkyRegionComplementary(SkyRegion region) {
		_region = region;
	}

	@Override
	public boolean areaContains(SkyVector v) {
		return !_region.areaContains(v);
	}

	/**
	 * The margin is handed to the wrapped region.
	 */
	@Override
	public boolean areaContains(SkyVector v, double margin) {
		return !_region.areaContains(v, margin);
	}

	/**
	 * The polygon overlaps the complement unless the region holds all its vertices.
	 */
	@Override
	public boolean overlaps(SkyPolygon polygon) {
		return !SkyRegionComposite.containsVertices(_region, polygon);
	}

	/**
	 * Draws the outline of the wrapped region, which is also the outline of its complement.
	 */
	@Override
	public void draw(SkyCanvas canvas) {
		_region.draw(canvas);
	}

	@Override
	public void mTo(CoordinateFrame frame) {
		_region.mTo(frame);
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

}
