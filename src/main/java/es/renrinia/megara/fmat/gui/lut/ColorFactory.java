package es.renrinia.megara.fmat.gui.lut;

import java.awt.Color;
import java.io.IOException;

/**
 * Provides colors .The colors are consumed in the order dictated by the
 * underlying ColorLUT
 *
 *
 */
public class ColorFactory {

    /** Color LUT **/
    private static ColorLUT lut;

    /** Color index **/
    private static int idx = 0;

    /** Initialize color map **/
    static {
        // Runs once when the class loads. A missing resource does not throw; it yields an
        // all-black 256-entry LUT.
        try {
            lut = ColorLUTFactory.getLUT("Manycolor");
        } catch (final IOException e) {
            /* If no luck, we just create an ad hoc LUT */
            lut = new ColorLUT(new float[1][3]);
            // The fallback LUT has a single black entry, so nextColor() then always returns black.
            lut.getData()[0] = new float[] { 0.0f, 0.0f, 0.0f };
        }
    }

    /**
     * The index is shared by all callers. After the last LUT entry it wraps back to 0.
     */
    public static Color nextColor() {

        final Color c = lut.getColor(idx);

        // get next index
        if (idx == lut.getData().length - 1) {
            idx = 0;
        } else {
            idx++;
        }

        return c;

    }
}
