package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.math.SkyVector;

/**
 * The set operations build a SkyRegionComposite from this region and rhs, with no geometry
 * computed here.
 */
public abstract class AbstractSkyRegion extends AbstractSkyDrawable
		implements SkyRegion {

	@Override
	public SkyRegionComposite and(SkyRegion rhs) {
		return new SkyRegionComposite(this, rhs, ConditionalClause.AND);
	}

	@Override
	public SkyRegionComposite or(SkyRegion rhs) {
		return new SkyRegionComposite(this, rhs, ConditionalClause.OR);
	}

	@Override
	public SkyRegionComposite not(SkyRegion rhs) {
		return new SkyRegionComposite(this, rhs, ConditionalClause.NOT);
	}

	@Override
	public SkyRegionComposite xor(SkyRegion rhs) {
		return new SkyRegionComposite(this, rhs, ConditionalClause.XOR);
	}

	public boolean areaContains(SkyPolygon polygon) {
		// Only the polygon corners are checked: the polygon is taken as
		// contained when all of them are inside the region
		for (SkyVector v : polygon) {
			if (!areaContains(v)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public SkyRegion complementary() {
		// Wraps this region without copying it, so later changes to it show through.
		return new SkyRegionComplementary(this);
	}


}
