/*
 * Holds the LUT and data range shared by colour mappings, and derives the complementary colour
 * from whatever getColor the subclass supplies.
 */
package es.renrinia.megara.fmat.gui.lut;

import java.awt.Color;

public abstract class AbstractColorMapping implements ColorMapping {

    protected double _min, _max;
    protected ColorLUT _lut;

    public AbstractColorMapping(final ColorLUT lut, final double min,
            final double max) {
        // Subclasses scale incoming values against this range as stored.
        _min = min;
        _max = max;
        _lut = lut;
    }
    
    @Override
    public ColorLUT getLut() {
        return _lut;
    }

    /*
     * (non-Javadoc)
     *
     * @see es.renrinia.megara.fmat.gui.lut.ColorMapping#getColor(double)
     */
    @Override
    public abstract Color getColor(final double value);

    /*
     * (non-Javadoc)
     *
     * @see es.renrinia.megara.fmat.gui.lut.ColorMapping#getMin()
     */
    @Override
    public double getMin() {
        return _min;
    }

    /*
     * (non-Javadoc)
     *
     * @see es.renrinia.megara.fmat.gui.lut.ColorMapping#getMax()
     */
    @Override
    public double getMax() {
        return _max;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * es.renrinia.megara.fmat.gui.lut.ColorMapping#getComplementaryColor(double)
     */
    @Override
    public Color getComplementaryColor(final double value) {
        // Each RGB channel is inverted, so (255, 128, 0) becomes (0, 127, 255); the result is
        // opaque whatever the alpha of the mapped colour.
        final Color color = getColor(value);
        return new Color(255 - color.getRed(), 255 - color.getGreen(),
                255 - color.getBlue());
    }

}
