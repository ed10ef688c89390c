/*
 * Runs SkyGrid.draw on a SkyCanvas proxy that records text: each drawText call adds its last
 * argument to the label list, getCoordinateFrame answers equatorial, and every other call returns
 * null, so the test can check the count and order of labels.
 */
package es.renrinia.megara.fmat.region.sky;

import static org.junit.Assert.assertEquals;

import es.renrinia.megara.fmat.math.CoordinateFrame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SkyGridTest {

	@Test
	public void longitudeLabelsGoOnceRoundWithoutA360OverTheZero() {
		final List<String> labels = new ArrayList<String>();
		SkyCanvas canvas = (SkyCanvas) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SkyCanvas.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] a) {
						if (m.getName().equals("drawText")) {
							labels.add((String) a[a.length - 1]);
						} else if (m.getName().equals("getCoordinateFrame")) {
							return CoordinateFrame.EQUATORIAL;
						}
						return null;
					}
				});
		// The 15 degree step gives 360 / 15 = 24 meridians, and the 10 degree step gives 180 / 10
		// = 18 parallels.
		new SkyGrid(CoordinateFrame.NONE, 15.0, 10.0).draw(canvas);

		// 24 meridian labels (0 to 345) and 18 parallel labels (-90 to 80).
		assertEquals(42, labels.size());
		// Index 23 is the 24th and last meridian label, so the round ends at 345 with no 360 after
		// it.
		assertEquals("345", labels.get(23));
	}
}
