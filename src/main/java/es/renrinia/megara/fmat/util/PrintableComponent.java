package es.renrinia.megara.fmat.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints a component on one page, painted into the page's imageable area.
 */
public class PrintableComponent implements Printable {

  /** Prints the component at its screen size (one pixel to one point). */
  public static final int SCALE_NONE = 0;

  /** Scales the component so that its width fills the imageable width. */
  public static final int SCALE_FIT_WIDTH = 1;

  /** Scales the component as large as it fits in the imageable area, keeping its proportions. */
  public static final int SCALE_FIT_PAGE = 2;

  private final Component _component;

  private int _scalingMode = SCALE_NONE;

  /**
   * @param component the component to print.
   */
  public PrintableComponent(Component component) {
    _component = component;
  }

  /**
   * @param mode one of SCALE_NONE, SCALE_FIT_WIDTH and SCALE_FIT_PAGE.
   */
  public void setScalingMode(int mode) {
    _scalingMode = mode;
  }

  @Override
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
    if (pageIndex > 0) {
      return NO_SUCH_PAGE;
    }
    Graphics2D g2d = (Graphics2D) graphics;
    g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    double width = _component.getWidth();
    double height = _component.getHeight();
    double scale = 1.0;
    if (_scalingMode == SCALE_FIT_WIDTH && width > 0) {
      scale = pageFormat.getImageableWidth() / width;
    } else if (_scalingMode == SCALE_FIT_PAGE && width > 0 && height > 0) {
      scale = Math.min(pageFormat.getImageableWidth() / width,
          pageFormat.getImageableHeight() / height);
    }
    g2d.scale(scale, scale);
    g2d.clipRect(0, 0, (int) width, (int) height);
    _component.printAll(g2d);
    return PAGE_EXISTS;
  }
}
