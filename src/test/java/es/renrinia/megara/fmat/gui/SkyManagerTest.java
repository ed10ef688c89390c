/*
 * Tests how selecting and unselecting nodes of the sky manager's layer tree changes its list of
 * drawables. It also offers a factory that other tests reuse. Selecting the Constellations leaf
 * under Lines adds the constellation drawable. Unselecting Lines clears its children, Grid
 * included, and removes the drawable again.
 */
package es.renrinia.megara.fmat.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;
import es.renrinia.megara.fmat.gui.tree.SkyNode;
import es.renrinia.megara.fmat.time.FineTime;
import es.renrinia.megara.fmat.util.Constellations;
import es.renrinia.megara.fmat.util.FileUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class SkyManagerTest {

	/**
	 * A SkyManager whose Hipparcos layer reads the stand-in table, so no catalogue service is
	 * queried.
	 */
	public static SkyManager newManager() throws Exception {
		// The manager's Hipparcos layer reads this file from the catalog home. The local table is
		// copied there only when no file exists, so an existing file is kept and no catalogue
		// service is queried.
		File cache = new File(FileUtils.getCatalogHome(), "hipparcos.vot");
		if (!cache.exists()) {
			org.apache.commons.io.FileUtils.copyFile(new File("stubs/hipparcos.vot"), cache);
		}
		// The manager is built at time zero.
		return new SkyManager(new FineTime(0));
	}

	/**
	 * Looks up a direct child by exact name. It fails with the name as its message, so a renamed
	 * or missing node is reported directly.
	 */
	private static SkyNode child(SkyNode node, String name) {
		for (SkyNode c : node.getChildren()) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void selectAndUnselectChangeNodes() throws Exception {
		SkyManager manager = newManager();
		SkyNode lines = child((SkyNode) manager.getRoot(), "Lines");
		SkyNode constellations = child(lines, "Constellations");
		assertFalse(manager.getDrawables().contains(Constellations.getInstance()));

		manager.select(constellations);
		assertTrue(constellations.isSelected());
		List<SkyDrawable> shown = manager.getDrawables();
		assertTrue(shown.contains(Constellations.getInstance()));

		// Unselecting the parent reaches down the tree: Lines, its Grid child and the
		// constellation drawable all go.
		manager.unSelect(lines);
		assertFalse(lines.isSelected());
		assertFalse(child(lines, "Grid").isSelected());
		assertFalse(manager.getDrawables().contains(Constellations.getInstance()));
	}
}
