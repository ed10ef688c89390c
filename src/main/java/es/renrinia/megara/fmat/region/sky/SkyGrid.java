/*
 * Builds a latitude and longitude grid in one coordinate frame as a composite of circles, and
 * draws it with degree labels. The constructor takes both steps in degrees and stores them in
 * radians, then adds great circles for the meridians and small circles around the frame's Z axis
 * for the parallels. Drawing writes the labels in the canvas frame before the composite draws the
 * circles.
 */
package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.Quaternion;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.util.AngleUtils;

import java.awt.Color;

public class SkyGrid extends SkyDrawableComposite {

	protected double _longitudeStep;
	protected double _latitudeStep;

	public SkyGrid(CoordinateFrame frame, double longitudeStep, double latitudeStep)
	{
		super();
		_longitudeStep = Math.toRadians(longitudeStep);
		_latitudeStep = Math.toRadians(latitudeStep);
		// A half turn of longitude is enough, because each great circle turned about Z traces two
		// opposite meridians.
		for(double longitude = 0; longitude <= Math.PI; longitude+=_longitudeStep) {
			Quaternion q = new Quaternion(SkyVector.unitZ(frame), longitude);
			SkyVector axis = q.rotateAxes(SkyVector.unitX(frame));
			SkyGreatCircle meridian = new SkyGreatCircle(axis);
			add(meridian);
		}
		// The radius is the angle from the Z pole, so a radius of 60 degrees draws the parallel at
		// latitude 30 degrees.
		for(double radius = _latitudeStep; radius < Math.PI; radius+=_latitudeStep) {
			SkyCircle parallel = new SkyCircle( SkyVector.unitZ(frame), radius);
			add(parallel);
		}
	}

	@Override
	public void setColor(Color color) {
		super.setColor(color);
	}

	@Override
	public void draw(SkyCanvas canvas) {
		canvas.setColor(_color);
		canvas.setStroke(_stroke);
		CoordinateFrame frame = canvas.getCoordinateFrame();
		// Text annotation
		// Half a step short of 2 pi: the summed steps fall just below 2 pi, which would label 360
		// over 0.
		for(double longitude = 0; longitude < 2 * Math.PI - _longitudeStep / 2; longitude+=_longitudeStep) {
			SkyVector v = new SkyDirection(longitude, 0, frame).toVector();
			canvas.drawText(v, AngleUtils.RADEC_FIELD_FORMAT.format(Math.toDegrees(longitude)));
		}
		for(double latitude = -Math.PI/2 ; latitude < Math.PI/2; latitude+=_latitudeStep) {
			SkyVector v = new SkyDirection(0, latitude, frame).toVector();
			canvas.drawText(v, AngleUtils.RADEC_FIELD_FORMAT.format(Math.toDegrees(latitude)));
		}
		super.draw(canvas);
		canvas.unsetColor();
		canvas.unsetStroke();
	}


}
