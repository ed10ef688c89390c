/*
 * Draws a small cross on the sphere around a direction: the four arm ends are computed once, by
 * turning the centre by the angular radius both ways about two axes, and are drawn as two lines
 * with a width-2 stroke.
 */
package es.renrinia.megara.fmat.region.lines;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.Quaternion;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.region.sky.AbstractSkyDrawable;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class SmallSphericalCross extends AbstractSkyDrawable {

	private static final Stroke CROSS_STROKE = new BasicStroke(2);

	private final SkyVector _axis;
	private final SkyVector _v1;
	private final SkyVector _v2;
	private final SkyVector _v3;
	private final SkyVector _v4;
	private final double _radius;

	public SmallSphericalCross(SkyVector axis, double radius) {
		_axis = axis;
		_radius = radius;
		SkyVector rot1 = axis.getOrtogonal();
		// rot2 is perpendicular to both axis and rot1 by the cross product, so the two rotations
		// tilt the centre in different directions.
		SkyVector rot2 = axis.cross(rot1);
		Quaternion q1 = new Quaternion(rot1, _radius);
		Quaternion q2 = new Quaternion(rot2, _radius);
		_v1 = q1.rotateVector(_axis);
		// The conjugate turns the same angle the other way, placing _v2 opposite _v1 across the
		// centre.
		_v2 = q1.conjugate().rotateVector(_axis);
		_v3 = q2.rotateVector(_axis);
		_v4 = q2.conjugate().rotateVector(_axis);
	}

	@Override
	public void draw(SkyCanvas canvas) {
		canvas.setColor(getColor());
		canvas.setStroke(CROSS_STROKE);
		canvas.drawLine(_v1, _v2);
		canvas.drawLine(_v3, _v4);
		canvas.unsetStroke();
		canvas.unsetColor();
	}

	public void mTo(CoordinateFrame frame) {
		// All five vectors are moved because the arm ends are not recomputed from _axis after
		// construction.
		_axis.mTo(frame);
		_v1.mTo(frame);
		_v2.mTo(frame);
		_v3.mTo(frame);
		_v4.mTo(frame);
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

}
