package es.renrinia.megara.fmat.conf;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.time.FineTime;
import es.renrinia.megara.fmat.time.SimpleTimeFormat;
import es.renrinia.megara.fmat.time.TimeScale;
import es.renrinia.megara.fmat.util.AngleUtils;
import es.renrinia.megara.fmat.util.FileUtils;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings of FMAT, read from the merged <code>~/.fmat/fmat.props</code> that
 * <code>FmatGui.installAndConfigure</code> writes, or from the default <code>fmat.conf</code>
 * resource when that file does not exist. Observers are told when the sky pane tool tip is
 * switched on or off.
 */
public class PropertiesModel extends Observable {

	private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesModel.class);

	/** Classpath location of the MEGARA icon. */
	private static final String ICON_RESOURCE = "/es/renrinia/megara/fmat/images/megara_icon.png";

	static final String DEFAULT_EPOCH = "megara.fmat.default.epoch";
	static final String DEFAULT_PROJECTION = "megara.fmat.default.projection";
	static final String DEFAULT_FRAME = "megara.fmat.default.frame";
	static final String CATALOG_COLOR = "megara.fmat.catalog.color";
	static final String GRATICULE_COLOR = "megara.fmat.graticule.color";
	static final String SKYPANE_TOOLTIP = "megara.fmat.skypane.tooltip";
	static final String STRICT = "megara.fmat.strict";
	static final String PLATE_SCALE = "megara.fmat.plate.scale";
	static final String POSITIONER_DISTANCE = "megara.fmat.positioner.distance";
	static final String POSITIONER_RADIUS = "megara.fmat.positioner.radius";
	static final String LENSLET_RADIUS = "megara.fmat.lenslet.radius";
	static final String GHOST_RADIUS = "megara.fmat.ghost.radius";
	static final String GHOST_LENGTH = "megara.fmat.ghost.length";
	static final String GHOST_MARGIN = "megara.fmat.ghost.margin";
	static final String OUT_OF_ORDER = "megara.fmat.positioners.outoforder";

	private static PropertiesModel _instance = null;

	private static ImageIcon _megaraIcon = null;

	private final PropertiesConfiguration _properties;

	/**
	 * Returns the settings, read on the first call.
	 */
	public static synchronized PropertiesModel getInstance() {
		if (_instance == null) {
			_instance = new PropertiesModel(new File(FileUtils.getFmatPropsFilePath()));
		}
		return _instance;
	}

	/**
	 * Returns the MEGARA icon. It does not read the settings, so it can be called before they
	 * are installed.
	 */
	public static synchronized ImageIcon getMegaraIconImage() {
		if (_megaraIcon == null) {
			URL url = PropertiesModel.class.getResource(ICON_RESOURCE);
			if (url == null) {
				throw new IllegalStateException("Missing resource " + ICON_RESOURCE);
			}
			_megaraIcon = new ImageIcon(url);
		}
		return _megaraIcon;
	}

	/**
	 * Reads the settings from the given properties file, or from the <code>fmat.conf</code>
	 * resource when the file does not exist.
	 */
	PropertiesModel(File propsFile) {
		try {
			if (propsFile.isFile()) {
				LOGGER.info("Reading the properties from " + propsFile.getAbsolutePath());
				_properties = new PropertiesConfiguration(propsFile);
			} else {
				LOGGER.warn(propsFile.getAbsolutePath() + " not found, using the default properties");
				_properties = new PropertiesConfiguration(
						PropertiesModel.class.getResource(FileUtils.getDefaultPropsResource()));
			}
		} catch (ConfigurationException e) {
			throw new IllegalStateException("The FMAT properties could not be read", e);
		}
	}

	/**
	 * @return the initial observation epoch (the key holds a UTC date and time).
	 */
	public FineTime getDefaultEpoch() {
		return new SimpleTimeFormat(TimeScale.UTC).parse(getString(DEFAULT_EPOCH));
	}

	/**
	 * @return the name of the initial projection, as <code>SkyProjections</code> keys them.
	 */
	public String getDefaultProjection() {
		return getString(DEFAULT_PROJECTION);
	}

	/**
	 * @return the initial coordinate frame of the sky view.
	 */
	public CoordinateFrame getDefaultCoordinateFrame() {
		return CoordinateFrame.valueOf(getString(DEFAULT_FRAME).toUpperCase());
	}

	/**
	 * @return the colour of a loaded user catalog.
	 */
	public Color getMegaraCatalogColor() {
		return Color.decode(getString(CATALOG_COLOR));
	}

	/**
	 * @return the colour of the coordinate grid.
	 */
	public Color getGraticuleColor() {
		return Color.decode(getString(GRATICULE_COLOR));
	}

	/**
	 * @return whether the sky pane shows what lies under the mouse.
	 */
	public boolean isSkyPaneToolTip() {
		return _properties.getBoolean(SKYPANE_TOOLTIP);
	}

	/**
	 * Switches the sky pane tool tip on or off and notifies the observers with the new value.
	 * The choice lasts until the program ends.
	 */
	public void setSkyPaneToolTip(boolean enabled) {
		_properties.setProperty(SKYPANE_TOOLTIP, Boolean.toString(enabled));
		setChanged();
		notifyObservers(Boolean.valueOf(enabled));
	}

	/**
	 * @return whether configuration plans with detected issues are refused.
	 */
	public boolean isStrict() {
		return _properties.getBoolean(STRICT);
	}

	/**
	 * @return the length of each positioner arm, in focal-plane units; the patrol radius is twice
	 *         this.
	 */
	public double getPositionerRadius() {
		return _properties.getDouble(POSITIONER_RADIUS);
	}

	/**
	 * @return the lenslet radius as an angle on the sky, in radians (the key holds it in
	 *         focal-plane units; positioners draw it as an angular radius).
	 */
	public double getLensletRadius() {
		return AngleUtils.arcSecondsToRadians(_properties.getDouble(LENSLET_RADIUS) * getPlateScale());
	}

	/**
	 * @return the distance between the centres of neighbouring positioners, in focal-plane units.
	 */
	public double getPositionerDistance() {
		return _properties.getDouble(POSITIONER_DISTANCE);
	}

	/**
	 * @return the safety margin around a positioner body, in focal-plane units.
	 */
	public double getGhostMargin() {
		return _properties.getDouble(GHOST_MARGIN);
	}

	/**
	 * @return the half width of a positioner body, in focal-plane units.
	 */
	public double getGhostRadius() {
		return _properties.getDouble(GHOST_RADIUS);
	}

	/**
	 * @return the length of a positioner body from the fibre end, in focal-plane units.
	 */
	public double getGhostLenght() {
		return _properties.getDouble(GHOST_LENGTH);
	}

	/**
	 * @return the plate scale, in arcseconds per focal-plane unit.
	 */
	public double getPlateScale() {
		return _properties.getDouble(PLATE_SCALE);
	}

	/**
	 * @return the ids of the positioners out of order; empty when none.
	 */
	public List<Integer> getOutOfOrderPositioners() {
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : _properties.getStringArray(OUT_OF_ORDER)) {
			if (!id.trim().isEmpty()) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		return ids;
	}

	private String getString(String key) {
		String value = _properties.getString(key);
		if (value == null) {
			throw new IllegalStateException("Missing property " + key);
		}
		return value.trim();
	}
}
