package es.renrinia.megara.fmat.region.lines;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.Quaternion;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.region.sky.AbstractSkyDrawable;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a great circle segment.
 *
 */
public class GreatCircleSegment extends AbstractSkyDrawable {

	private final SkyVector _start;
	private final SkyVector _end;
	private final SkyVector _axis;
	
	/**
	 * Creates a great circle arc from <code>start</code> to <code>end</code>.
	 * @param start
	 * @param end
	 */
	public GreatCircleSegment(SkyVector start, SkyVector end) {
		_start = start;
		_end = end;
		// The axis is the unit normal of the arc's plane. If start and end are parallel or
		// opposite, their cross product is zero and the plane is undefined.
		_axis = start.cross(end).normalize();
	}
	
	/**
	 * Creates a great circle arc from <code>start</code>, rotating it
	 * <code>angle</code> radians around <code>axis</code>.
	 * @param start
	 * @param axis
	 * @param angle
	 */
	public GreatCircleSegment(SkyVector start, SkyVector axis, double angle) {
		_start = start;
		Quaternion q = new Quaternion(axis, angle);
		_end = q.rotateVector(_start);
		// The axis is stored as given, without normalizing. The other constructor always stores a
		// unit axis.
		_axis = axis;
	}
	
	public void draw(SkyCanvas canvas)
	{
		canvas.setColor(_color);
		canvas.moveTo(_start);
		canvas.drawGreatArcTo(_end);
		canvas.unsetColor();
	}

	public List<SkyVector> intersects(GreatCircleSegment rhs){
		List<SkyVector> result = new ArrayList<SkyVector>();
		// Two great circles meet along the cross product of their axes, normalized onto the sphere.
		// Both opposite points are returned, whether or not either lies inside either arc.
		SkyVector intersection = _axis.cross(rhs._axis).normalize();
		result.add(intersection);
		result.add(intersection.negate());
		return result;
	}

	/**
	 * All three vectors move to the same frame, so the axis stays consistent with the endpoints.
	 */
	public void mTo(CoordinateFrame frame) {
		_start.mTo(frame);
		_end.mTo(frame);
		_axis.mTo(frame);
	}

	@Override
	public boolean isLeaf() {
		return true;
	}
	
}
