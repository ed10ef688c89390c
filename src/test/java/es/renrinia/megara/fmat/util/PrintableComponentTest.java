/*
 * Prints a panel larger than the page in fit-page mode onto an image-backed Graphics, and captures
 * the transform in force when paintComponent runs, to check the scale and offset
 * PrintableComponent applies and that only page 0 exists.
 */
package es.renrinia.megara.fmat.util;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

import org.junit.Test;

public class PrintableComponentTest {

  @Test
  public void fitPageScalesALargeComponentOntoOnePage() {
    final AffineTransform[] painted = new AffineTransform[1];
    JPanel panel = new JPanel() {
      private static final long serialVersionUID = 1L;

      @Override
      protected void paintComponent(Graphics g) {
        painted[0] = ((Graphics2D) g).getTransform();
      }
    };
    panel.setSize(1000, 500);
    PrintableComponent printable = new PrintableComponent(panel);
    printable.setScalingMode(PrintableComponent.SCALE_FIT_PAGE);
    // Letter, one-inch margins: a 468 x 648 point imageable area at (72, 72).
    PageFormat page = new PageFormat();
    // The Graphics of a new image starts with an identity transform, so the captured scale and
    // offset come only from print.
    Graphics g = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics();

    assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 0));
    // Width limits the fit: 468 / 1000 = 0.468 against 648 / 500 = 1.296, so the smaller factor
    // scales both axes alike.
    assertEquals(468.0 / 1000, painted[0].getScaleX(), 1e-9);
    assertEquals(468.0 / 1000, painted[0].getScaleY(), 1e-9);
    assertEquals(72, painted[0].getTranslateX(), 1e-9);
    // Index 1 is past the single page.
    assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, page, 1));
  }
}
