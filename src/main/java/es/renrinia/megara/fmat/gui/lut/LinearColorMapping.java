/*
 * Maps a value to a LUT index in proportion to its place between min and max.
 */
package es.renrinia.megara.fmat.gui.lut;

import java.awt.Color;

/**
 * Implements linear mapping between a scalar data and colors
 * 
 * 
 */
public class LinearColorMapping extends AbstractColorMapping {

    public LinearColorMapping(final ColorLUT lut, final double min,
            final double max) {
        super(lut, min, max);
    }

    @Override
    public Color getColor(final double value) {
        final double diff = _max - _min;
        final double numOfColors = _lut.getData().length;
        // With min 0, max 10 and 256 rows, value 5 gives 0.5 * 255 = 127.5, truncated to 127;
        // out-of-range indices are clamped by the LUT.
        final int colorIdx = (int) ((value - _min) / diff * (numOfColors - 1.0));
        return _lut.getColor(colorIdx);
    }
}
