/*
 * A sky polygon for one constellation that holds its full and abbreviated names and takes its
 * color from the shared color scheme when built. Drawing sets that color, draws the outline
 * through the superclass, puts the full name at the polygon's barycenter, then unsets the color.
 * toString lists both names and the vertex count.
 */
package es.renrinia.megara.fmat.util;

import es.renrinia.megara.fmat.conf.ColorScheme;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;
import es.renrinia.megara.fmat.region.sky.SkyPolygon;

import java.util.List;

/**
 * Sky polygon representing a constellation
 */
public class Constellation extends SkyPolygon {

  private final String _completeName;
  private final String _abbreviatedName;
  
  /**
   * Package-private, so instances come from this package, built from a vertex list and both names.
   */
  Constellation(List<SkyVector> list, String name, String abbreviatedName) {
    super(list, false);
    _completeName = name;
    _abbreviatedName = abbreviatedName;
    setColor(ColorScheme.getInstance().constellations);
  }

  public String getCompleteName() {
    return _completeName;
  }
  
  public String getAbbreviatedName() {
    return _abbreviatedName;
  }
  
  @Override
  public void draw(SkyCanvas canvas) {
    // The color must be set before both the outline and the label and unset only after both, so
    // the two share it and later drawing is unaffected.
    canvas.setColor(getColor());
    super.draw(canvas);
    SkyVector mean = getBarycenter();
    canvas.drawText(mean,_completeName);
    canvas.unsetColor();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("Constellation name: " + _completeName);
    builder.append(FileUtils.NewLine);
    builder.append("Abbreviated name: " + _abbreviatedName);
    builder.append(FileUtils.NewLine);
    builder.append("Number of vertices: " + this.size());
    builder.append(FileUtils.NewLine);
    return builder.toString();
  }

}
