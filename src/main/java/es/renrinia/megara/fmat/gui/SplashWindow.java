package es.renrinia.megara.fmat.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Undecorated start-up window with an image, a progress bar and a message. At most one is shown.
 * All the work happens on the event dispatch thread; progress set from that thread is painted at
 * once, so it shows while the main window is being built there.
 */
public class SplashWindow extends JWindow {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(SplashWindow.class);

	private static SplashWindow _instance = null;

	private final JProgressBar _progressBar;

	private final JLabel _message;

	private SplashWindow(Image image) {
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		content.add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
		JPanel status = new JPanel(new BorderLayout());
		_progressBar = new JProgressBar(0, 100);
		_progressBar.setStringPainted(true);
		_message = new JLabel("Loading");
		status.add(_progressBar, BorderLayout.NORTH);
		status.add(_message, BorderLayout.SOUTH);
		content.add(status, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the splash window with the given image, unless one is already shown. Returns once it
	 * is on screen.
	 */
	public static void splash(final Image image) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				if (_instance == null) {
					_instance = new SplashWindow(image);
					_instance.setVisible(true);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(show);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				LOGGER.error("The splash window could not be shown", e.getCause());
			}
		}
	}

	/**
	 * Sets the progress bar (0 to 100). Does nothing when no splash is shown.
	 */
	public static void setProgressValue(final int value) {
		update(new Runnable() {
			@Override
			public void run() {
				_instance._progressBar.setValue(value);
			}
		});
	}

	/**
	 * Sets the message under the progress bar. Does nothing when no splash is shown.
	 */
	public static void setProgressMessage(final String message) {
		update(new Runnable() {
			@Override
			public void run() {
				_instance._message.setText(message);
			}
		});
	}

	/**
	 * Closes the splash window after the events already queued on the event dispatch thread (such
	 * as building the main window) have run.
	 */
	public static void disposeSplash() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (_instance != null) {
					_instance.dispose();
					_instance = null;
				}
			}
		});
	}

	private static void update(final Runnable change) {
		Runnable paint = new Runnable() {
			@Override
			public void run() {
				if (_instance != null) {
					change.run();
					_instance.validate();
					JComponent content = (JComponent) _instance.getContentPane();
					content.paintImmediately(0, 0, content.getWidth(), content.getHeight());
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			paint.run();
		} else {
			SwingUtilities.invokeLater(paint);
		}
	}
}
