/*
 * Draws a colour code bar onto a proxy SkyCanvas that records what the bar asks for. The handler
 * keeps the y of each drawText label keyed by its text, the last drawRectangle arguments and each
 * distinct colour set. It returns null for every call. With a linear mapping from 0 to 100, the
 * labels "0E0" and "1E2" mark the ends of the bar.
 */
package es.renrinia.megara.fmat.gui.lut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.region.sky.SkyCanvas;

import java.awt.Color;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class ColorCodeBarTest {

	@Test
	public void ticksSpanTheBarAndTheOutlineIsCornerAndSize() throws Exception {
		final Map<String, Double> labelY = new LinkedHashMap<String, Double>();
		// A one-element array lets the anonymous handler replace the captured rectangle, since
		// captured locals must be effectively final.
		final double[][] rectangle = new double[1][];
		final Set<Color> colors = new HashSet<Color>();
		SkyCanvas canvas = (SkyCanvas) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SkyCanvas.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] a) {
						if (m.getName().equals("drawText")) {
							// Keyed by the third argument, the label text, with the second as its
							// y. A later label with the same text overwrites an earlier one.
							labelY.put((String) a[2], (Double) a[1]);
						} else if (m.getName().equals("drawRectangle")) {
							rectangle[0] = new double[] { (Double) a[0], (Double) a[1], (Double) a[2],
									(Double) a[3] };
						} else if (m.getName().equals("setColor")) {
							colors.add((Color) a[0]);
						}
						return null;
					}
				});
		ColorLUT manycolor = ColorLUTFactory.getLUT("Manycolor");
		new ColorCodeBar(new LinearColorMapping(manycolor, 0, 100), "legend").draw(canvas, 5);

		// The label of the maximum sits at the top of the bar, which spans y from -0.75 to 0.75.
		assertEquals(-0.75, labelY.get("0E0"), 1e-12);
		assertEquals(0.75, labelY.get("1E2"), 1e-12);
		// The outline is corner then size: x 0.85, y -0.75, width 0.04, height 1.5. Adding the
		// height to -0.75 gives 0.75, the top tick.
		assertArrayEquals(new double[] { 0.85, -0.75, 0.04, 1.5 }, rectangle[0], 1e-12);
		// The shipped look-up table gives the bar real colours.
		assertTrue(colors.size() > 100);
	}
}
