package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.Quaternion;
import es.renrinia.megara.fmat.math.SkyVector;

import java.util.Iterator;

/**
 * A circle on the sky: the region whose points are at an angular distance
 * not greater than the radius from the center.
 */
public class SkyCircle extends AbstractSkyRegion implements SkyRegion {

	/**
	 * Radians resolution
	 */
	private static final double PAINT_RESOLUTION = Math.toRadians(1.);

	/**
	 * It's the center of the SkyCircle. Internally stored and normalized.
	 */
	protected SkyVector center;

	/**
	 * The angle with respect to the center.
	 */
	protected double radius;

	/**
	 * Cached cos(radius), used by areaContains.
	 */
	protected double cosRadius;

	/**
	 * Generates a circle that limits an area that is at a distance less than or equal to radius from center.
	 *
	 * @param center
	 *            Vector of the center
	 * @param radius
	 *            Radius
	 */
	public SkyCircle(SkyVector center, double radius) {
		this.center = center.mNormalize();
		this.radius = radius;

		// Cached so areaContains needs only one dot product. Every change of radius must refresh
		// it, as setRadius does.
		this.cosRadius = Math.cos(radius);
	}

	/**
	 * Operates the same as <i>SkyCircle (axis, radius)</i> but with the arguments exchanged.
	 *
	 * @param radius
	 *            Radius
	 * @param axis
	 *            Vector of the center
	 */
	public SkyCircle(double radius, SkyVector axis) {
		this(axis, radius);
	}


	/**
	 * Returns the center of the circle.
	 *
	 * @return
	 */
	public SkyVector getCenter() {
		return center;
	}

	/**
	 * Modifies this object center.
	 * @param center
	 */
	public void setCenter(SkyVector center) {
		// Normalized as in the constructor, since areaContains expects a unit center.
		this.center = center.mNormalize();
	}

	/**
	 * Gets this object's radius.
	 * @return
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * Modifies this object's radius.
	 * @param radius
	 */
	public void setRadius(double radius) {
		this.radius = radius;
		this.cosRadius = Math.cos(radius);
	}

	/**
	 * Area of a spherical cap: radius pi/2 gives 2*pi (half the sphere), and radius pi gives 4*pi.
	 */
	public double getSurface() {
		// 2 * pi * h, with h = 1 - cos(radius)
		return 2 * Math.PI * (1 - Math.cos(radius));
	}

	/**
	 * Tells us whether a point inside or outside this SkyCircle.
	 */
	@Override
	public boolean areaContains(SkyVector v) {
		return areaContains(v, 0.);
	}

	/**
	 * Tells us if a point is within the region. The margin is not used.
	 * @param v
	 * @param margin
	 * @return
	 */
	@Override
	public boolean areaContains(SkyVector v, double margin) {
		// For unit vectors the dot product is the cosine of the angle between them. A point is
		// inside when that angle is at most radius, so points on the rim count as inside. v must
		// be unit length.
		return v.dot(center) >= cosRadius;
	}

	/**
	 * Draws this SkyCircle on the specified canvas.
	 * @param canvas
	 */
	@Override
	public void draw(SkyCanvas canvas)
	{
		canvas.setColor(_color);
		canvas.setStroke(getStroke());
		SkyVector center = getCenter();
		SkyVector perpendicular = center.getOrtogonal();
		// rimStart is a point on the rim: the center tilted by radius about a perpendicular axis.
		Quaternion tilt = Quaternion.getRotation(perpendicular, getRadius());
		SkyVector rimStart = tilt.rotateVector(center);
		canvas.moveTo(rimStart);
		// Turns the rim point about the center in 1-degree steps, drawing one short chord per
		// step.
		for(double angle = PAINT_RESOLUTION; angle <= 2 * Math.PI; angle+= PAINT_RESOLUTION) {
			Quaternion q = Quaternion.getRotation(center, angle);
			SkyVector rimPoint = q.rotateVector(rimStart);
			canvas.drawLineTo(rimPoint);
		}
		canvas.unsetStroke();
		canvas.unsetColor();
	}

	@Override
	public void mTo(CoordinateFrame frame) {
		center.mTo(frame);
	}

	@Override
	public boolean overlaps(SkyPolygon polygon) {

		// Hay solapamiento si se cumple alguna de estas alternativas:
		// a) Algún vértice de SkyPolygon está dentro de SkyCircle
		// b) El centro de SkyCircle está dentro de SkyPolygon
		// c) Hay alguna arista de SkyPolygon que contenga puntos en SkyCircle.

		// a
		for (SkyVector v : polygon) {
			if (areaContains(v))
				return true;
		}

		// b
		if (polygon.areaContains(center))
		{
			return true;
		}

		// c
		// Obtenemos el producto vectorial de cada arista del SkyPolygon
		Iterator<SkyVector> iter = polygon.iterator();
		// Primer vértice del polígono
		SkyVector previous = iter.next();
		// first is kept so the polygon can be closed with the edge from the last vertex back to
		// it.
		SkyVector first = previous;
		SkyVector next = null;
		while (iter.hasNext()) {
			next = iter.next();
			// Normal of the plane that holds this edge's great circle.
			SkyVector normal = previous.cross(next).normalize();
			// Proyección del centro sobre el plano que contiene al segmento
			SkyVector projection = center.projectOnPlane(normal).normalize();
			// If the center's projection onto the edge plane falls inside the circle, the edge's
			// great circle passes through it. The angle test then checks that the projection lies
			// between the two vertices.
			if (areaContains(projection)) {
				SkyVector r1 = previous.subtract(projection); // vector
																// anterior al
																// punto
																// proyectado
				SkyVector r2 = next.subtract(projection); // vector posterior
															// al punto
															// proyectado
				// Si su ángulo es mayor de 90 es que están a caballo de C
				if (r1.angle(r2) >= Math.PI / 2) {
					return true;
				}
			}
			previous = next;
		}
		// Comprobar ultimo segmento
		SkyVector normal = next.cross(first).normalize();
		// Same test for the closing edge, from the last vertex back to the first.
		SkyVector projection = center.projectOnPlane(normal).normalize();
		if (areaContains(projection)) {
			SkyVector r1 = previous.subtract(projection);
			SkyVector r2 = first.subtract(projection);
			if (r1.angle(r2) > Math.PI / 2) {
				return true;
			}
		}

		// No hay solapamiento
		return false;
	}

	@Override
	public String toString() {
		// The radius is shown in degrees, although it is stored in radians.
		return "Center: " + center.toString() + ", r:" + Math.toDegrees(radius);
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

}
