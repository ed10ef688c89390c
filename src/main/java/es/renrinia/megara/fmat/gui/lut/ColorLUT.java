/*
 * Wraps a table of RGB rows of three float components each, and builds AWT colours from rows on
 * demand, caching each one under the index it was requested with.
 */
package es.renrinia.megara.fmat.gui.lut;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates the color lookup table.
 * 
 * 
 */
public class ColorLUT {
    private final float[][] data;
    private final String name; 
    private final Map<Integer, Color> cachedColors;
    
    public ColorLUT(final float[][] data) {
        this(data, null);
    }
    
    public ColorLUT(final float[][] data, final String name) {
        this.data = data;
        this.name = name;
        this.cachedColors = new HashMap<Integer, Color>();
    }
    
    public float[][] getData() {
        return data;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Indices below zero give the first row and those past the end give the last; on a 256-row
     * table, -5 returns row 0 and 300 returns row 255, and each distinct index gets its own cache
     * entry.
     */
    public Color getColor(int idx) {
        if (!cachedColors.containsKey(idx)) {
            Color newColor;
            if (idx<0) {
                // The float constructor expects each component between 0.0 and 1.0.
                newColor = new Color(data[0][0], data[0][1], data[0][2]);
            } else if (idx > data.length-1) {
                newColor = new Color(data[data.length-1][0], data[data.length-1][1], data[data.length-1][2]);
            } else {
                newColor = new Color(data[idx][0], data[idx][1], data[idx][2]);
            }
            cachedColors.put(idx, newColor);
        }
        return cachedColors.get(idx);
    }
}
