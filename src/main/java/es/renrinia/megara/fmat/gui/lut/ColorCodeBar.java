package es.renrinia.megara.fmat.gui.lut;

import es.renrinia.megara.fmat.region.sky.SkyCanvas;
import es.renrinia.megara.fmat.util.FormatUtils;

import java.awt.Color;

public class ColorCodeBar {

	/** Storage of the color mapping **/
	private final ColorMapping _colorMapping;
	
	/** Legend **/
	private final String _legend;

	/**
	 * Constructor
	 * 
	 * @param colorMappping
	 * @param barLegend
	 */
	public ColorCodeBar(final ColorMapping colorMappping,
						final String barLegend) {
		_colorMapping = colorMappping;
		_legend = barLegend;
	}

	/**
	 * Draws the color code bar in the canvas
	 * 
	 * @param canvas Canvas to draw on
	 * @param nTicks Number of ticks
	 */
	public void draw(final SkyCanvas canvas, final int nTicks) {
		final double max = _colorMapping.getMax();
		final double min = _colorMapping.getMin();
		// displayed info for the ticks
		double step = (max-min)/(nTicks-1);
		final double[] marks = new double[nTicks];
		final String[] labels = new String[nTicks];
		for (int i=0; i < nTicks; i++) {
			marks[i] = min + step*i;
			labels[i] = FormatUtils.floatSciFormat3.format(marks[i]);
		}
		// geometry of the color code bar
		final double barWidth = 0.04;
		final double barheight = 1.5;
		final double barHorizontalPosition = 0.85;

		final double xStart = barHorizontalPosition;
		// "plus" y start corresponds to max value in the color bar
		// and "minus" y end corresponds to min value in the color bar. 
		final double yStart = barheight / 2.0;
		final double xEnd = xStart + barWidth;
		// The bar spans y from -0.75 (min) up to 0.75 (max), and x from 0.85 to 0.89.
		final double yEnd = - barheight / 2.0;
		
		// TODO defined a proper position for the bar in the canvas
		canvas.drawText(0.75, barheight * 1.1, _legend);
		
		// 1000 is an arbitrary number of lines giving a smooth representation
		int n = 1000;
		// Strip i has value min + i*step, so the top strip shows max minus one step rather than
		// max itself.
		step = (max - min)/n;
		double yStep = (yStart-yEnd)/n;
		for (int i = 0; i < n; i++) {
			final double y = yEnd + i*yStep;
			final double value = min + i * step;
			final Color color = _colorMapping.getColor(value);
			canvas.setColor(color);
			canvas.drawLine(xStart, y, xEnd, y);
		}
		// set color of the lines in the bar
		canvas.setColor(Color.BLACK);
		
		// Drawing marks and labels
		yStep = (yStart-yEnd)/(nTicks-1);
		for (int i = 0; i < nTicks; i++) {
			final double y = yEnd + i * yStep;
			canvas.drawLine(xStart, y, xStart + 0.01, y);
			canvas.drawText(xEnd, y , labels[i]);
		}
		// The outline is drawn last so it sits on top of the strips.
		canvas.drawRectangle(xStart, yEnd, barWidth, barheight);
	}
}
