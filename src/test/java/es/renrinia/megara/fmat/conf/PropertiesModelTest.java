/*
 * Checks PropertiesModel: defaults come from the bundled resource when the props file does not
 * exist, a props file at the FMAT home path overrides them, and observers are told when the sky
 * pane tooltip switch changes.
 */
package es.renrinia.megara.fmat.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.gui.projection.SkyProjections;
import es.renrinia.megara.fmat.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class PropertiesModelTest {

	@Test
	public void defaultsComeFromTheResourceWhenThereIsNoPropsFile() {
		// The file named here does not exist, so every value must come from the default resource.
		PropertiesModel model = new PropertiesModel(new File(FileUtils.getFmatHome(), "missing.props"));
		assertTrue(new SkyProjections().getNames().contains(model.getDefaultProjection()));
		assertNotNull(model.getDefaultEpoch());
		assertTrue(model.getOutOfOrderPositioners().isEmpty());
		// A fully extended arm reaches into the patrol areas of its neighbours.
		assertTrue(4 * model.getPositionerRadius() > model.getPositionerDistance());
	}

	@Test
	public void userPropsFileUnderHomeOverridesTheDefaults() throws Exception {
		String conf;
		// The user file starts as a copy of the default resource, so only the two replaced lines
		// differ; each replace needs its exact line in the resource, or it changes nothing and the
		// assertions fail.
		InputStream in = getClass().getResourceAsStream(FileUtils.getDefaultPropsResource());
		try {
			conf = IOUtils.toString(in, StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
		conf = conf.replace("megara.fmat.default.projection=Hammer", "megara.fmat.default.projection=Gnomonic")
				.replace("megara.fmat.positioners.outoforder=", "megara.fmat.positioners.outoforder=3, 7");
		// This is the real props path under the FMAT home, not a temporary file, hence the delete
		// in finally; mkdirs creates the home if it is absent.
		File props = new File(FileUtils.getFmatPropsFilePath());
		props.getParentFile().mkdirs();
		org.apache.commons.io.FileUtils.writeStringToFile(props, conf, StandardCharsets.UTF_8);
		try {
			PropertiesModel model = new PropertiesModel(props);
			assertEquals("Gnomonic", model.getDefaultProjection());
			assertEquals(Arrays.asList(3, 7), model.getOutOfOrderPositioners());
		} finally {
			props.delete();
		}
	}

	@Test
	public void switchingTheToolTipNotifiesTheObservers() {
		PropertiesModel model = new PropertiesModel(new File(FileUtils.getFmatHome(), "missing.props"));
		final List<Object> received = new ArrayList<Object>();
		model.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				received.add(arg);
			}
		});
		// The new value is the opposite of the current one, so the setter makes a real change;
		// observers must get exactly one notification, carrying the new Boolean.
		boolean value = !model.isSkyPaneToolTip();
		model.setSkyPaneToolTip(value);
		assertEquals(Arrays.<Object>asList(value), received);
		assertEquals(value, model.isSkyPaneToolTip());
	}
}
