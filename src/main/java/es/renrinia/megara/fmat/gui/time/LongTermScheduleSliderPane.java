package es.renrinia.megara.fmat.gui.time;

import es.renrinia.megara.fmat.gui.mvc.TimeSelectionEvent;
import es.renrinia.megara.fmat.gui.mvc.TimeSelectionListener;
import es.renrinia.megara.fmat.gui.mvc.TimeSelectionModel;
import es.renrinia.megara.fmat.time.FineTime;
import es.renrinia.megara.fmat.time.SimpleTimeFormat;
import es.renrinia.megara.fmat.time.TimeScale;
import es.renrinia.megara.fmat.util.FormatUtils;
import es.renrinia.megara.fmat.util.TimeUtils;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

/**
 * This component represents a slider that allows for selecting which time frame is shown in the view.
 */
public class LongTermScheduleSliderPane extends JPanel implements TimeSelectionListener {

	private static final long serialVersionUID = 1L;

	private final TimeSelectionModel _timeSelectionModel;

	private final LongTermSchedulePanel _parent;

	private final SliderListener _sliderListener;

	/**
	 * Path to the slider icon.
	 */
	private static String _bulletResourcePath = "/es/renrinia/megara/fmat/gui/sky/images/control_arrows_blue.png";

	/**
	 * Image used as a slider.
	 */
	private static Image _bulletImage;

	/**
	 * Monospace font to be used in the GUI.
	 */
	private static Font _font;

	/**
	 * Time formatter.
	 */
	private static final SimpleTimeFormat fmt = new SimpleTimeFormat(TimeScale.UTC);

	/**
	 * LongTermScheduleSliderPane constructor.
	 *
	 * @param parent The panel providing the time/screen conversion
	 * @param model The model containing the current time shown in the slider
	 */
	public LongTermScheduleSliderPane(LongTermSchedulePanel parent, TimeSelectionModel model) {

		_timeSelectionModel = model;
		_parent = parent;

		_sliderListener = new SliderListener();

		addMouseListener(_sliderListener);
		addMouseWheelListener(_sliderListener);
		addMouseMotionListener(_sliderListener);

		// Image and font are static, so every new pane reloads them and replaces them for all
		// panes.
		// ImageIO.read does not close the stream, so it is closed here.
		try (InputStream is = getClass().getResourceAsStream(_bulletResourcePath)) {
			_bulletImage = ImageIO.read(is);
		} catch (IOException e) {
			e.printStackTrace();
		}

		_font = new Font("Courier", Font.BOLD, 10);

	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		g.setFont(_font);

		int height = getHeight();

		// Position comes from the parent's projection, so this pane must share the parent's width
		// and horizontal origin.
		int x = _parent.timeToScreen(_timeSelectionModel.getTime());
		int y = height / 2;

		// Offsets by half the icon height on both axes to centre the icon on the point.
		g.drawImage(_bulletImage, x - _bulletImage.getHeight(null) / 2, y - _bulletImage.getHeight(null) / 2, null);

		// Label is the MJD2000 (TDB) value, then the UTC time, drawn right of the icon with the
		// baseline half a font size below centre.
		g.drawString(
				FormatUtils.floatFormat4.format(TimeUtils.mjd2000TdbFmt.fineTimeToMjd2000(_timeSelectionModel.getTime()))
						+ ": " + fmt.format(_timeSelectionModel.getTime()),
				x + _bulletImage.getWidth(null) / 2, y + g.getFont().getSize() / 2);

	}

	class SliderListener extends MouseInputAdapter {

		public SliderListener() {
			// do nothing
		}

		@Override
		public void mousePressed(MouseEvent e) {

		}

		@Override
		public void mouseMoved(MouseEvent e) {

			int xm = e.getX();

			int xs = _parent.timeToScreen(_timeSelectionModel.getTime());

			// Within 10 pixels either side of the slider, the move cursor shows it can be dragged.
			if (Math.abs(xm - xs) < 10) {

				setCursor(new Cursor(Cursor.MOVE_CURSOR));

			} else {

				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

		}

		@Override
		public void mouseClicked(MouseEvent e) {

			// Microseconds to whole seconds, truncated toward zero: a click 2.7 s ahead shifts by
			// 2.
			long shift = _parent.screenToTime(e.getX()).subtract(_timeSelectionModel.getTime()) / (1000L * 1000L);

			_timeSelectionModel.increment(shift);

		}

		@Override
		public void mouseDragged(MouseEvent e) {
			FineTime newTime = _parent.screenToTime(e.getPoint().x);

			// No repaint here; the pane redraws when the model reports the change through
			// timeSelectionChanged.
			_timeSelectionModel.setTime(newTime);

		}

	}

	@Override
	public void timeSelectionChanged(TimeSelectionEvent e) {
		repaint();
	}
}
