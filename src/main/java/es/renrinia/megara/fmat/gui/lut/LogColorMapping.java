/*
 * Maps values to LUT indices in proportion to their base-10 logarithm between those of min and
 * max, so min must be positive for the scale to be finite.
 */
package es.renrinia.megara.fmat.gui.lut;

import java.awt.Color;

/**
 * Implements logarithmic mapping between a scalar data and colors
 * 
 * 
 */
public class LogColorMapping extends AbstractColorMapping implements
        ColorMapping {

    private final double _minlog, _maxlog;
    private final double _diff;
    private final int _numOfColors;

    public LogColorMapping(final ColorLUT lut, final double min,
            final double max) {
        super(lut, min, max);
        _numOfColors = _lut.getData().length;
        _minlog = Math.log10(_min);
        _maxlog = Math.log10(_max);
        _diff = _maxlog - _minlog;
    }

    @Override
    public Color getColor(double value) {
        value = Math.log10(value);
        // Values below the range give the first colour and values above it the last; with min 1,
        // max 1000 and 256 rows, value 10 gives 1 / 3 * 255 = 85.
        if (value < _minlog) {
            return _lut.getColor(0);
        } else if (value > _maxlog) {
            return _lut.getColor(_numOfColors - 1);
        } else {
            final int colorIdx = (int) ((value - _minlog) / _diff * (_numOfColors - 1));
            return _lut.getColor(colorIdx);
        }
    }
}
