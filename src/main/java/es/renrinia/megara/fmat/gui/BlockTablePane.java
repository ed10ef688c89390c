package es.renrinia.megara.fmat.gui;

import es.renrinia.megara.fmat.catalog.BlockTableModel;
import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.gui.mvc.BlockEvent;
import es.renrinia.megara.fmat.gui.mvc.BlockListener;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionModel;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Blocks view: one row a block. Clicking a row selects its block; the check box column
 * enables or disables the block in the {@link QueryModel}; a right click opens a menu to assign,
 * clear or remove the block.
 */
public class BlockTablePane extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(BlockTablePane.class);

	private final JTable table;

	private final BlockSelectionModel selectionModel;

	private final BlocksModel blocksModel;

	private final MegaraController controller;

	/**
	 * Builds the view. The controller is registered with the selection model, so that it knows the
	 * block that sources picked on the sky go to; the selection follows the blocks model.
	 *
	 * @param tableModel
	 *            - the table model of the blocks.
	 * @param selectionModel
	 *            - the selected block.
	 * @param blocksModel
	 *            - the blocks.
	 * @param controller
	 *            - runs the menu's actions.
	 */
	public BlockTablePane(BlockTableModel tableModel, BlockSelectionModel selectionModel,
			BlocksModel blocksModel, MegaraController controller) {
		super(new GridLayout(1, 0));
		this.selectionModel = selectionModel;
		this.blocksModel = blocksModel;
		this.controller = controller;
		selectionModel.addChangeListener(controller);
		// A selected block that leaves the blocks (File > Clear or Load, an undone creation, Remove
		// block) is deselected, so that nothing acts on it any more.
		blocksModel.addBlocksListener(new BlockListener() {
			@Override
			public void blockChanged(BlockEvent evt) {
				MegaraBlock selected = BlockTablePane.this.selectionModel.getBlock();
				if (selected != null && BlockTablePane.this.blocksModel.get(selected.getId()) != selected) {
					BlockTablePane.this.selectionModel.setBlock(null);
				}
			}
		});

		this.table = new JTable(tableModel);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		int[] widths = tableModel.getPreferredWidths();
		for (int column = 0; column < widths.length; column++) {
			this.table.getColumnModel().getColumn(column).setPreferredWidth(widths[column] * 20);
		}

		this.table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (row < 0) {
					return;
				}
				MegaraBlock block = BlockTablePane.this.blocksModel.getIndex(table.convertRowIndexToModel(row));
				// A click on the check box only toggles it; elsewhere it selects the block.
				if (SwingUtilities.isRightMouseButton(e) || table.columnAtPoint(e.getPoint()) != 0) {
					BlockTablePane.this.selectionModel.setBlock(block);
					table.setRowSelectionInterval(row, row);
				}
				if (SwingUtilities.isRightMouseButton(e)) {
					createMenu(block).show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		add(new JScrollPane(this.table));
	}

	private JPopupMenu createMenu(final MegaraBlock block) {
		JPopupMenu menu = new JPopupMenu("Block " + block.getId());
		JMenuItem item = new JMenuItem("Assign block");
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.assignByPreference(block);
				JOptionPane.showMessageDialog(BlockTablePane.this, "Block " + block.getId() + " assigned with "
						+ block.getAssignedNumber() + " sources");
			}
		});
		menu.add(item);

		item = new JMenuItem("Clear block");
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// As Block > Clear block: a block holding sources is cleared only once confirmed.
				if (block.isEmpty() || JOptionPane.showConfirmDialog(BlockTablePane.this, "The block "
						+ block.getId() + " has " + block.getAssignedNumber()
						+ " assigned sources. Do you confirm unassigning them?", "Confirm",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						PropertiesModel.getMegaraIconImage()) == JOptionPane.YES_OPTION) {
					controller.clear(block);
				}
			}
		});
		menu.add(item);

		item = new JMenuItem("Remove block");
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The blocks model's change deselects a removed block.
				if (!controller.removeBlock(block)) {
					LOGGER.warn("Block " + block.getId() + " not removed: it holds sources");
					JOptionPane.showMessageDialog(BlockTablePane.this, "The block " + block.getId()
							+ " holds sources: clear it before removing it.", "Warning",
							JOptionPane.WARNING_MESSAGE, PropertiesModel.getMegaraIconImage());
				}
			}
		});
		menu.add(item);
		return menu;
	}
}
