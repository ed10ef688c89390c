package es.renrinia.megara.fmat.gui;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows dialogs over the main window.
 */
public class GuiDialogHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(GuiDialogHandler.class);

	private final FmatGui _gui;

	/**
	 * @param gui the main window the dialogs are shown over.
	 */
	public GuiDialogHandler(FmatGui gui) {
		_gui = gui;
	}

	/**
	 * Logs the exception and shows its message in an error dialog.
	 */
	public void errorDialog(Exception e) {
		LOGGER.error(e.getMessage(), e);
		String message = e.getMessage() != null ? e.getMessage() : e.toString();
		JOptionPane.showMessageDialog(_gui, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
