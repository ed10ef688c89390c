/*
 * Loads colour tables from bundled resource files by name and keeps one lazily loaded table per
 * known name, indexed like the name list.
 */
package es.renrinia.megara.fmat.gui.lut;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides utility functions relating to LUT files
 * 
 * 
 */
public class ColorLUTFactory {

	/** Logger **/
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ColorLUTFactory.class);

	/** Name of the LUTs included in the bundle **/
	private static String[] lutNames = { "Blue", "Color", "Green", "Heat",
			"Light", "Manycolor", "Manycolor2", "Pastel", "Rainbow2",
			"Rainbow3", "Rainbow4", "Rainbow", "Red", "Smooth1", "Smooth2",
			"Smooth3", "Smooth", "Staircase", "Stairs8", "Stairs9", "Standard" };

	/** The LUTs themselves **/
	private static ColorLUT[] luts = new ColorLUT[lutNames.length];

	public static String[] getLUTNames() {
		return lutNames;
	}

	public static String getLUTName(final int i) {
		return lutNames[i];
	}

	public static int getNumberOfLUTs() {
		return lutNames.length;
	}

    /**
     * Loads every named table not yet loaded and returns the shared cache array itself.
     */
    public static ColorLUT[] getLUTs() throws IOException {
        for (int i = 0; i < lutNames.length; i++) {
            getLUT(i);
        }
        return luts;
    }

    public static ColorLUT getLUT(final int i) throws IOException {
        // Each index is read from its resource only once; later calls return the same object.
        if (luts[i] == null) {
            luts[i] = getLUT(getLUTName(i));
        }
        return luts[i];
    }	
	
	public static ColorLUT getLUT(final String name) throws IOException {
		// Tables always have 256 rows; rows the file leaves unfilled stay zero.
		final float[][] data = new float[256][3];
        InputStream is = ColorLUTFactory.class
                    .getResourceAsStream("/esa/esac/common/gui/lut/" + name + ".lut");
		if (is != null) {
			final Reader r = new BufferedReader(new InputStreamReader(is));
			final StreamTokenizer st = new StreamTokenizer(r);

			st.parseNumbers();

			int n = 0;
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				data[st.lineno() - 1][n] = (float) st.nval;
				if (++n > 2) {
					n = 0;
				}
			}
			r.close();
            is.close();
		} else {
			// A missing resource is only logged, and a zero-filled table is still returned instead
			// of an exception.
			LOGGER.warn("Problem reading LUT in resources/" + name + ".lut");
		}

		return new ColorLUT(data, name);
	}
}
