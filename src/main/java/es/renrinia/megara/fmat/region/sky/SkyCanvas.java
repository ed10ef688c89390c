package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.gui.projection.SkyProjection;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.time.FineTime;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Surface that sky drawables paint on. setColor, setStroke and setFont each restore the previous
 * value through their unset call. Every set must be paired with its unset, in reverse order, or
 * the drawables that follow inherit the wrong colour, stroke or font. Angular sizes are in
 * radians. getScale converts them to pixels.
 */
public interface SkyCanvas {

	/**
	 * Fixes the specified color of the canvas.
	 * To recover the previous color call <code>unsetColor()</code>
	 * @param color
	 */
	public void setColor(Color color);

	/**
	 * Restores the color that was in use before the last <code>setColor</code> call.
	 */
	public void unsetColor();

	/**
	 * Returns the current color.
	 * @return
	 */
	public Color getColor();

	/**
	 * Notify the canvas to track the changes of color of its parents.
	 * @param track
	 */
	public void trackColor(boolean track);
	
	/**
	 * Gets the current coordinate frame of this canvas.
	 * @return
	 */
	public CoordinateFrame getCoordinateFrame();

	/**
	 * Gets the scale of this canvas in pixels/radian.
	 * @return
	 */
	public double getScale();

	/**
	 * Gets the projection of this canvas.
	 * @return
	 */
	public SkyProjection getProjection();

	/**
	 * Sets the background color of the canvas.
	 * @param color
	 */
	public void setBackgroundColor(Color color);

	/**
	 * Returns the background color of the canvas.
	 * @return
	 */
	public Color getBackgroundColor();

	/**
	 * Sets the stroke to the requested stroke.
	 * This value can be removed using <code>unsetStroke()</code>
	 * @param stroke
	 */
	public void setStroke(Stroke stroke);

	/**
	 * Restores the stroke that was in use before the last <code>setStroke</code> call.
	 */
	public void unsetStroke();

	/**
	 * Sets the current font.
	 * @param font
	 */
	public void setFont(Font font);

	/**
	 * Restores the font that was in use before the last <code>setFont</code> call.
	 */
	public void unsetFont();

	/**
	 * Draws text on point
	 * @param position
	 * @param text
	 */
	public void drawText(SkyVector position, String text);

	/**
	 * radius is in pixels, so the circle keeps its screen size at any scale. drawSmallCircle takes
	 * an angle instead.
	 */
	public void drawFilledCircle(SkyVector center, int radius);

	/**
	 * radius is in pixels, like drawFilledCircle.
	 */
	public void drawEmptyCircle(SkyVector center, int radius);

	/**
	 * Draws along the great circle from the current position set by moveTo. Callers such as
	 * GreatCircleSegment always call moveTo first.
	 */
	public void drawGreatArcTo(SkyVector end);

	/**
	 * Draws a small circle of the given angular radius around <code>center</code>.
	 * @param center
	 * @param radius
	 */
	public void drawSmallCircle(SkyVector center, double radius);

	/**
	 * Draws an arc of a small circle on the surface.
	 * @param center
	 * @param start
	 * @param angle
	 */
	public void drawSmallArc(SkyVector center, SkyVector start, double angle);

	/**
	 * Same as small arc, but drawing segments to its start and end positions.
	 * @param center
	 * @param start
	 * @param angle
	 * @param endAngle
	 */
	public void drawSmallCircleSegment(SkyVector center, SkyVector start, double angle, double endAngle);

	/**
	 * The current position in the space is moved to this attitude.
	 * Nothing is drawn.
	 * @param attitude
	 */
	public void moveTo(SatelliteAttitude attitude);

	/**
	 * The current position in the space is moved to this point.
	 * Nothing is drawn.
	 * @param point
	 */
	public void moveTo(SkyVector point);

	/**
	 * Draws a line to this point.
	 * @param point
	 */
	public void drawLineTo(SkyVector point);

	/**
	 * Draws the border of the specified polygon.
	 * @param polygon
	 */
	public void drawPolygon(SkyPolygon polygon);

	/**
	 * Draws the specified polygon filled.
	 * @param polygon
	 */
	public void drawFilledPolygon(SkyPolygon polygon);

	/**
	 * Draws a point in space.
	 * @param point
	 */
	public void drawPoint(SkyVector point);

	/**
	 * Draws a line between this two skyvectors.
	 * @param point1
	 * @param point2
	 */
	public void drawLine(SkyVector point1, SkyVector point2);

	/**
	 * Draw an eigen axis slew drawn from the previous position to the provided
	 * position.
	 * @param attitude
	 */
	public void drawEigenaxisSlewTo(SatelliteAttitude attitude);

	/**
	 * Draws an eigenaxis slew between two SatelliteAttitudes.
	 * @param start
	 * @param end
	 */
	public void drawEigenaxisSlew(SatelliteAttitude start, SatelliteAttitude end);

	/**
	 * Draws a labelled cross with center {@code position} and a size of {@code size} pixels.
	 * @param position
	 * @param size
	 * @param label
	 */
	public void drawSmallCross(SkyVector position, int size, String label);

	/**
	 * Draws a labelled cross at {@code center} with a size of {@code size} measured in radians.
	 * @param center
	 * @param size
	 * @param label
	 */
	public void drawSmallCross(SkyVector center, double size, String label);

	/**
	 * Returns the currently set observation time.
	 * @return
	 */
	public FineTime getTime();

	/**
	 * Sets the value of the current time for the moment in which projections
	 * are done.
	 * @param time
	 */
	public void setTime(FineTime time);

	/**
	 * Sets whether polygons are drawn filled.
	 * @param fill
	 */
	public void setFillPolygons(boolean fill);

	/**
	 * Sets whether great arcs are drawn as lines.
	 * @param drawAsLines
	 */
	public void setDrawGreatArcsAsLines(boolean drawAsLines);

	/**
	 * This direct method is here to avoid the necessity of creating and drawing small polygon
	 * objects for some drawings such as rotation lines.
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void drawLine(double x1, double y1, double x2, double y2);

	/**
	 * Draws a rectangle with a given size and position.
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void drawRectangle(double x, double y, double width, double height);

	/**
	 * Draws text at a given point.
	 * @param x
	 * @param y
	 * @param text
	 */
	public void drawText(double x, double y, String text);

	/**
	 * Draws any drawable shape on the surface.
	 * @param shape
	 */
	public void drawShape(Shape shape);

}
