package es.renrinia.megara.fmat.gui.lut;

import java.awt.Color;

/**
 * Specifies the mapping between data values and colors
 * 
 * 
 */
public interface ColorMapping {

	/**
	 * Returns the corresponding color in the LUT given a specific value of data
	 * 
	 * @param data
	 * @return The color
	 */
	public abstract Color getColor(final double data);

	/**
	 * Returns the complementary color
	 * 
	 * @param data
	 * @return the extracted color
	 */
	public abstract Color getComplementaryColor(final double data);

	/**
	 * Returns the value in the data referred to the lowest value in the LUT
	 * 
	 * @return The minimum
	 */
	public abstract double getMin();

	/**
	 * Returns the value in the data referred to the highest value in the LUT
	 * 
	 * @return The maximum
	 */
	public abstract double getMax();

    /**
     * Returns the Lut
     * 
     * @return The Lut
     */
    public abstract ColorLUT getLut();

}
