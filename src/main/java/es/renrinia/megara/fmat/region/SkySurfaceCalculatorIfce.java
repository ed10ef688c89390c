package es.renrinia.megara.fmat.region;

import es.renrinia.megara.fmat.region.sky.SkyRegion;

/**
 * Implementations return the spherical area of a region in square radians.
 */
public interface SkySurfaceCalculatorIfce {
	
	/**
	 * 
	 * @param region Región de la que se desea conocer el área de una superficie esférica.
	 * @return Área de una superficie esférica en radianes cuadrados.
	 */
	public double getSurface(SkyRegion region);
}
