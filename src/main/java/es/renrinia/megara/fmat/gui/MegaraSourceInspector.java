package es.renrinia.megara.fmat.gui;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.MegaraBlock;
import es.renrinia.megara.fmat.util.FormatUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The menu opened by right-clicking a source in the Sources table or on the sky: the source's id,
 * name, RA, Dec, magnitude, type, priority and comment, then one "Assign to block B, positioner P"
 * entry for each positioner that can take the source, and "Unassign" when the source is assigned.
 * Each entry goes through the {@link MegaraController} as an undoable action.
 */
public class MegaraSourceInspector extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 *
	 * @param source the inspected source
	 * @param controller the controller that runs the assignments
	 */
	public MegaraSourceInspector(final MegaraSource source, final MegaraController controller) {
		super("Source " + source.getId());

		// The sky pane may have moved the vector to another frame: RA and Dec are shown in
		// equatorial.
		final SkyVector v = source.getPointingVector().copy();
		v.mTo(CoordinateFrame.EQUATORIAL);
		final SkyDirection dir = new SkyDirection(v);

		addInfo("Id: " + source.getId());
		addInfo("Name: " + source.getName());
		addInfo("RA: " + FormatUtils.floatFormat4.format(dir.getRaDegrees()) + "\u00b0");
		addInfo("Dec: " + FormatUtils.floatFormat4.format(dir.getDecDegrees()) + "\u00b0");
		addInfo("Magnitude: " + source.getMagnitude());
		addInfo("Type: " + source.getType());
		addInfo("Priority: " + source.getPriority() + " (1 = highest)");
		addInfo("Comment: " + source.getComment());
		addSeparator();

		if (source.isAssigned()) {
			JMenuItem item = new JMenuItem("Unassign");
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					controller.deassign(source);
				}
			});
			add(item);
			return;
		}

		// Only an unassigned source can be assigned.
		for (final MegaraBlock block : BlocksModel.getInstance()) {
			for (final Positioner positioner : block.getModel().getPositioners()) {
				if (controller.isPossible(block, source, positioner)) {
					JMenuItem item = new JMenuItem("Assign to block " + block.getId()
							+ ", positioner " + positioner.getId());
					item.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							controller.assign(block, source, positioner);
						}
					});
					add(item);
				}
			}
		}
	}

	private void addInfo(String text) {
		JLabel label = new JLabel(text);
		label.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
		add(label);
	}

}
