package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyVector;

/**
 * SkyGreatCircle is simply a specialized form of SkyCircle whose angular radius is Pi/2.
 */
public class SkyGreatCircle extends SkyCircle {


	/**
	 * Generates a SkyGreatCircle whose pole is the Z axis of the coordinate frame.
	 * @param frame
	 * @return
	 */
	public static SkyGreatCircle getSkyGreatCircle(CoordinateFrame frame) {
		SkyVector z = SkyVector.unitZ(frame);
		return new SkyGreatCircle(z);
	}

	/**
	 * Generates a SkyGreatCircle with the given pole.
	 * @param pole
	 */
	public SkyGreatCircle(SkyVector pole) {
		// A cap of radius pi/2 is the hemisphere around the pole. Its rim is the great circle that
		// has the pole as its axis.
		super(pole, Math.PI / 2);
	}
}
