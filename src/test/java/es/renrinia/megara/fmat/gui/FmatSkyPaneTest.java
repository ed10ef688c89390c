/*
 * Checks how FmatSkyPane maps sky vectors to pixels and back, keeps its view across projection and
 * frame changes, clips a line that crosses the map edge, and handles drags and clicks. newPane
 * stores the catalog and selection it builds in static fields that tests read afterwards; each
 * call replaces them, so a test reads them only after its own newPane. Mouse input goes straight
 * to the pane's registered listeners, with no window shown.
 */
package es.renrinia.megara.fmat.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.catalog.SourceCatalog;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionModel;
import es.renrinia.megara.fmat.gui.mvc.SourceSelectionModel;
import es.renrinia.megara.fmat.gui.projection.HammerProjection;
import es.renrinia.megara.fmat.gui.projection.MollweideProjection;
import es.renrinia.megara.fmat.gui.projection.OrthographicProjection;
import es.renrinia.megara.fmat.gui.projection.SkyProjection;
import es.renrinia.megara.fmat.gui.projection.SkyProjections;
import es.renrinia.megara.fmat.gui.sky.SkyDrawable;
import es.renrinia.megara.fmat.math.Attitude;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.region.lines.GreatCircleSegment;
import es.renrinia.megara.fmat.time.FineTime;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeModelEvent;

import org.junit.Test;

public class FmatSkyPaneTest {

	private static final double EPS = 1.0e-5;

	private static SourceCatalog catalog;

	private static SourceSelectionModel selection;

	/** A 400 x 300 pane on the projection, centred on (ra, dec) with north up. */
	private static FmatSkyPane newPane(SkyProjection projection, double ra, double dec) {
		// The view is centred on ra and dec, in radians, with roll 0; with the 400 x 300 size set
		// below, that centre falls on pixel (200, 150).
		projection.setViewPort(new SatelliteAttitude(new Attitude(ra, dec, 0.0).toQuaternion(),
				CoordinateFrame.EQUATORIAL));
		BlocksModel blocks = BlocksModel.getInstance();
		catalog = new SourceCatalog("test", blocks);
		QueryModel query = QueryModel.getInstance(catalog);
		selection = new SourceSelectionModel();
		FmatSkyPane pane = new FmatSkyPane(new FineTime(0), projection, selection,
				new BlockSelectionModel(), query, blocks, new MegaraController(query, blocks, catalog));
		pane.setSize(400, 300);
		return pane;
	}

	private static SkyVector sky(double raDegrees, double decDegrees) {
		return new SkyDirection(Math.toRadians(raDegrees), Math.toRadians(decDegrees),
				CoordinateFrame.EQUATORIAL).toVector();
	}

	@Test
	public void everyProjectionCentresTheViewWithNorthUpAndInvertsItsPixels() {
		// For each projection the centre maps to (200, 150); 5 degrees north keeps x at 200 and
		// lies more than 10 pixels higher, because pixel y grows downward; and a pixel turned back
		// into a sky vector comes within EPS radians of its source.
		for (SkyProjection projection : new SkyProjections().getProjections()) {
			FmatSkyPane pane = newPane(projection, Math.toRadians(60), Math.toRadians(20));
			String name = projection.getName();
			Point2D.Double centre = pane.toPixel(sky(60, 20));
			assertEquals(name, 200.0, centre.x, 1.0e-6);
			assertEquals(name, 150.0, centre.y, 1.0e-6);
			Point2D.Double north = pane.toPixel(sky(60, 25));
			assertEquals(name, 200.0, north.x, 1.0e-6);
			assertTrue(name, north.y < 140.0);
			// East (greater RA) is on the left, as the sky is seen from inside.
			assertTrue(name, pane.toPixel(sky(65, 20)).x < 190.0);
			SkyVector v = sky(71, 12);
			Point2D.Double p = pane.toPixel(v);
			assertTrue(name, v.angle(pane.toSky(p.x, p.y)) < EPS);
		}
	}

	@Test
	public void projectionAndFrameChangesKeepTheViewCentreAndScale() {
		FmatSkyPane pane = newPane(new HammerProjection(), 1.0, 0.4);
		// The scale is set on the first projection; after setProjection the new one must report
		// the same 500 exactly, and the view axis from rotateI must still point at RA 1, Dec 0.4
		// radians.
		pane.getProjection().setScale(500.0);
		SkyProjection mollweide = new MollweideProjection();
		pane.setProjection(mollweide);
		assertSame(mollweide, pane.getProjection());
		assertEquals(500.0, pane.getScale(), 0.0);
		assertTrue(sky(Math.toDegrees(1.0), Math.toDegrees(0.4))
				.angle(pane.getViewPort().rotateI()) < 1.0e-9);

		// In the galactic frame the same equatorial point still lands on the pane centre, so the
		// frame change keeps the view on the same place in the sky.
		pane.setCoordinateFrame(CoordinateFrame.GALACTIC);
		assertEquals(CoordinateFrame.GALACTIC, pane.getViewPort().getFrame());
		Point2D.Double centre = pane.toPixel(sky(Math.toDegrees(1.0), Math.toDegrees(0.4)));
		assertEquals(200.0, centre.x, 1.0e-6);
		assertEquals(150.0, centre.y, 1.0e-6);
	}

	@Test
	public void aLineAcrossTheMapEdgeIsNotDrawnAcrossTheMap() throws Exception {
		// Centred on RA 0, Dec 0 at scale 60, RA 180 lies on the map's outer edge, on both sides.
		FmatSkyPane pane = newPane(new HammerProjection(), 0.0, 0.0);
		pane.getProjection().setScale(60.0);
		// From RA 150 to RA 210 along the equator, through RA 180 at the back of the map.
		GreatCircleSegment line = new GreatCircleSegment(sky(150, 0), sky(210, 0));
		line.setColor(Color.RED);
		show(pane, line);
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		pane.paint(image.createGraphics());
		boolean left = false;
		boolean right = false;
		for (int x = 0; x < 400; x++) {
			// Only rows 146 to 154 around the equator row 150 are scanned; a pixel counts as red
			// when red is above 100 and green below 60.
			for (int y = 146; y <= 154; y++) {
				Color c = new Color(image.getRGB(x, y));
				if (c.getRed() > 100 && c.getGreen() < 60) {
					// Each red pixel must be within 60 pixels of the left or right side and both
					// sides need some; a segment joined straight through RA 180 would paint the
					// middle columns.
					assertFalse("drawn at x=" + x, x > 60 && x < 340);
					left |= x <= 60;
					right |= x >= 340;
				}
			}
		}
		assertTrue(left && right);
	}

	@Test
	public void draggingPansAndClickingASourceSelectsIt() {
		// With the view at RA 0, Dec 0, left is the sky point 50 pixels left of the centre.
		FmatSkyPane pane = newPane(new OrthographicProjection(), 0.0, 0.0);
		SkyVector left = pane.toSky(150, 150);
		// Press at the centre, drag 50 pixels right and release: the point that was under (150,
		// 150) must end at the centre, so the sky follows the mouse.
		mouse(pane, MouseEvent.MOUSE_PRESSED, 200, 150);
		mouse(pane, MouseEvent.MOUSE_DRAGGED, 250, 150);
		mouse(pane, MouseEvent.MOUSE_RELEASED, 250, 150);
		Point2D.Double p = pane.toPixel(left);
		assertEquals(200.0, p.x, 1.0e-6);
		assertEquals(150.0, p.y, 1.0e-6);

		// The source is added after the pan, and its pixel is taken from the panned view.
		MegaraSource source = new MegaraSource(7, "S7", 0.0, 0.0, 15.0, "star", 1, "");
		catalog.addSource(source);
		Point2D.Double s = pane.toPixel(source.getPointingVector());
		// A click 3 pixels right of the source's truncated pixel selects it; the next click, 2
		// pixels below, must leave no source selected.
		mouse(pane, MouseEvent.MOUSE_CLICKED, (int) s.x + 3, (int) s.y);
		assertSame(source, selection.getSource());
		mouse(pane, MouseEvent.MOUSE_CLICKED, (int) s.x, (int) s.y + 2);
		assertEquals(null, selection.getSource());
	}

	/** Shows the drawables through a SkyManager tree event, as FmatGui wires the pane. */
	private static void show(FmatSkyPane pane, final SkyDrawable... drawables) throws Exception {
		SkyManagerTest.newManager();
		// The anonymous manager returns exactly the given drawables, and the tree event below,
		// with its root as the path, makes the pane draw them.
		SkyManager manager = new SkyManager(new FineTime(0)) {
			private static final long serialVersionUID = 1L;

			@Override
			public List<SkyDrawable> getDrawables() {
				return Arrays.asList(drawables);
			}
		};
		pane.treeStructureChanged(new TreeModelEvent(manager, new Object[] { manager.getRoot() }));
	}

	private static void mouse(FmatSkyPane pane, int id, int x, int y) {
		// One event with button 1 and click count 1 is built; its id decides the listener method:
		// press, release and click go to the MouseListeners, drag to the MouseMotionListeners, and
		// any other id reaches none.
		MouseEvent e = new MouseEvent(pane, id, 0L, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1);
		for (MouseListener l : pane.getMouseListeners()) {
			if (id == MouseEvent.MOUSE_PRESSED) {
				l.mousePressed(e);
			} else if (id == MouseEvent.MOUSE_RELEASED) {
				l.mouseReleased(e);
			} else if (id == MouseEvent.MOUSE_CLICKED) {
				l.mouseClicked(e);
			}
		}
		for (MouseMotionListener l : pane.getMouseMotionListeners()) {
			if (id == MouseEvent.MOUSE_DRAGGED) {
				l.mouseDragged(e);
			}
		}
	}
}
