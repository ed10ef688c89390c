package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.region.lines.SmallSphericalCross;

/**
 * A label represents a point on the surface along with its text
 * annotation.
 */
public class SkyLabel extends AbstractSkyDrawable {

	public static enum LabelSymbol {
		EMPTY_CIRCLE, FILLED_CIRCLE, TRIANGLE, DOT, SMALL_CROSS, NONE;
	}

	private static int LABEL_RADIUS_IN_PIXELS = 5;

	protected String _label;
	/**
	 * Stays DOT unless setSymbol changes it.
	 */
	protected LabelSymbol _symbol = LabelSymbol.DOT;
	protected SkyVector _position;

	/**
	 * Creates a label at position
	 * @param v
	 * @param label
	 * @return The instance of the label.
	 */
	public static SkyLabel getInstance(SkyVector v, String label)
	{
		return new SkyLabel(v, label);
	}

	/**
	 * Creates the label
	 * @param center
	 * @param label
	 */
	public SkyLabel(SkyVector center, String label)
	{
		_position = center;
		_label = label;
	}

	public String getLabel() {
		return _label;
	}

	public SkyVector getPosition() {
		return _position;
	}

	@Override
	public void draw(SkyCanvas canvas)
	{
		canvas.setColor(getColor());
		drawSymbol(canvas);
		canvas.drawText(_position, _label);
		canvas.unsetColor();
	}

	/**
	 * Draw the appropriate symbol for this label
	 * @param canvas
	 */
	private void drawSymbol(SkyCanvas canvas)
	{
		// Converts the pixel size to an angle with the scale in pixels/radian, so the symbol keeps
		// its screen size. For example, 5 pixels at 1000 pixels/radian is 0.005 radians.
		double labelInRadians = LABEL_RADIUS_IN_PIXELS / canvas.getScale();
		switch(_symbol){
		case EMPTY_CIRCLE:{
			canvas.drawEmptyCircle(_position, LABEL_RADIUS_IN_PIXELS);
			break;
		}
		case FILLED_CIRCLE:{
			canvas.drawFilledCircle(_position, LABEL_RADIUS_IN_PIXELS);
			break;
		}
		case DOT:{
			canvas.drawPoint(_position);
			break;
		}
		case SMALL_CROSS:{
			// A new cross is built on every draw because its angular size depends on the current
			// canvas scale.
			SmallSphericalCross cross = new SmallSphericalCross(_position, labelInRadians);
			cross.setColor(getColor());
			cross.draw(canvas);
			break;
		}
		// TRIANGLE and NONE draw no symbol. The text is still drawn.
		default:
			break;
		}

	}

	public void setSymbol(LabelSymbol symbol) {
		_symbol = symbol;
	}

	public LabelSymbol getSymbol() {
		return _symbol;
	}

	@Override
	public void mTo(CoordinateFrame frame) {
		_position.mTo(frame);
	}

	@Override
	public boolean isLeaf() {
		return true;
	}



}
