/*
 * Runs FmatGui's private static installAndConfigure through reflection on an empty FMAT home, then
 * again after the props file is edited. The first run must create the listed directories and
 * files; the second must keep an edited value, put a removed key back with its default, and leave
 * exactly one file whose name starts with "fmat.props.". The home directory is deleted before the
 * test and in finally.
 */
package es.renrinia.megara.fmat.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.util.FileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.Test;

public class FmatGuiTest {

	private static final String PROJECTION = "megara.fmat.default.projection";

	private static final String STRICT = "megara.fmat.strict";

	@Test
	public void startUpInstallsTheHomeAndMergesEditedSettings() throws Exception {
		// FileUtils fixes its paths from user.home when loaded: the surefire home is used.
		File home = new File(FileUtils.getFmatHome());
		org.apache.commons.io.FileUtils.deleteDirectory(home);
		// The method is private, hence setAccessible; invoke gets null as its target because the
		// method is static.
		Method install = FmatGui.class.getDeclaredMethod("installAndConfigure");
		install.setAccessible(true);
		try {
			install.invoke(null);
			for (String name : new String[] { "catalogs", "data", "fmat.props", "fmatPositionerIds.dat",
					"fmatFileChooser.dat", "TEC_MEG_174-FMAT.pdf" }) {
				assertTrue(name, new File(home, name).exists());
			}

			File props = new File(FileUtils.getFmatPropsFilePath());
			String text = org.apache.commons.io.FileUtils.readFileToString(props, StandardCharsets.UTF_8);
			// One edit changes the projection and the other deletes the strict line outright; both
			// rely on the installed file holding exactly those lines.
			text = text.replace(PROJECTION + "=Hammer", PROJECTION + "=Gnomonic")
					.replace(STRICT + "=false", "");
			org.apache.commons.io.FileUtils.writeStringToFile(props, text, StandardCharsets.UTF_8);
			install.invoke(null);

			PropertiesConfiguration merged = new PropertiesConfiguration(props);
			assertEquals("Gnomonic", merged.getString(PROJECTION));
			assertEquals("false", merged.getString(STRICT));
			assertEquals(1, home.list(new java.io.FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith("fmat.props.");
				}
			}).length);
		} finally {
			org.apache.commons.io.FileUtils.deleteDirectory(home);
		}
	}
}
