package es.renrinia.megara.fmat.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel of the Sky Panel view: it holds the sky pane, which fills the whole view and follows
 * its size.
 */
public class AdjustableSkyPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Wraps the sky pane.
	 *
	 * @param skyPane the sky pane to show
	 */
	public AdjustableSkyPane(FmatSkyPane skyPane) {
		super(new BorderLayout());
		add(skyPane, BorderLayout.CENTER);
	}
}
