package es.renrinia.megara.fmat.region.sky;

/**
 * <p></p>
 * ConditionalClause represents the algebraic operations of compound clauses.
 *
 */
public enum ConditionalClause {
	/**
	 * Operation SkyRegionComposite uses to combine its two regions.
	 */
	AND, OR, NOT, XOR;
}
