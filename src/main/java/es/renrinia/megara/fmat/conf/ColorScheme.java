package es.renrinia.megara.fmat.conf;

import java.awt.Color;

/**
 * The colours the sky panel draws with, on a dark sky background. The grid takes the graticule
 * colour of the settings.
 */
public class ColorScheme {

	private static ColorScheme _instance = null;

	/** Positioner bodies and arms. */
	public Color positioner = new Color(200, 200, 200);

	/** Safety margins around the positioner bodies. */
	public Color positionerMargin = new Color(110, 110, 130);

	/** Colliding positioners and sources out of reach. */
	public Color positionerError = new Color(255, 40, 40);

	/** Constellation outlines and names. */
	public Color constellations = new Color(60, 130, 90);

	/** Ecliptic plane and poles. */
	public Color ecliptic = new Color(230, 160, 40);

	/** Equatorial plane and poles. */
	public Color equatorial = new Color(60, 170, 230);

	/** Hipparcos stars. */
	public Color catalog = new Color(240, 240, 255);

	/** Sky background. */
	public Color background = new Color(5, 5, 20);

	/** Coordinate grid. */
	public Color grid;

	/** The selected source. */
	public Color selectedSource = new Color(255, 0, 255);

	/** The selected block. */
	public Color selectedBlock = new Color(255, 140, 0);

	/** Sources that match the query. */
	public Color querySource = new Color(80, 230, 80);

	/** Blocks that are not selected. */
	public Color block = new Color(150, 180, 255);

	private ColorScheme() {
		grid = PropertiesModel.getInstance().getGraticuleColor();
	}

	/**
	 * Returns the colour scheme, created on the first call.
	 */
	public static synchronized ColorScheme getInstance() {
		if (_instance == null) {
			_instance = new ColorScheme();
		}
		return _instance;
	}
}
