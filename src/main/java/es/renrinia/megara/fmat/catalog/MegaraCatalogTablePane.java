package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.gui.MegaraController;
import es.renrinia.megara.fmat.gui.MegaraSourceInspector;
import es.renrinia.megara.fmat.gui.mvc.SourceSelectionModel;
import es.renrinia.megara.fmat.model.QueryModel;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * Class for MEGARA Catalog table pane
 * 
 */
public class MegaraCatalogTablePane extends JPanel {
   private static final long serialVersionUID = 1L;

   /** Source table model */
   private final MegaraCatalogTableModel sourceTableModel;

   /** Table */
   private final JTable table;

   /** Source selection model */
   private final SourceSelectionModel sourceSelectionModel;

   /** Megara controller */
   private final MegaraController controller;

   /**
    * Basic constructor
    * 
    * @param sourceTableModel as MegaraCatalogTableModel
    * @param model as SourceSelectionModel
    * @param controller as MegaraController
    * @param querymodel as QueryModel
    */
   public MegaraCatalogTablePane(MegaraCatalogTableModel sourceTableModel,
         SourceSelectionModel model, MegaraController controller,
         QueryModel querymodel) {
      super(new GridLayout(1, 0));
      this.sourceSelectionModel = model;
      this.sourceTableModel = sourceTableModel;
      this.controller = controller;

      table = new JTable(sourceTableModel);
      table.setRowSorter(new TableRowSorter<MegaraCatalogTableModel>(
            sourceTableModel));
      // The auto-created sorter replaces the one set just above and is rebuilt whenever the model
      // is replaced.
      table.setAutoCreateRowSorter(true);
      // Single selection, because the mouse handler reads only one selected row.
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      DefaultTableCellRenderer leftRenderer = new DefaultTableCellRenderer();
      leftRenderer.setHorizontalAlignment(SwingConstants.LEFT);
      for (int column = 0; column < table.getColumnModel()
            .getColumnCount(); column++) {
         // One left-aligned renderer is used for every column, overriding the right alignment
         // JTable gives numbers by default.
         table.getColumnModel().getColumn(column).setCellRenderer(leftRenderer);
      }

      table.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseReleased(MouseEvent e) {
            // On button release, finish selection. A right click does not select by itself, so
            // the row under the mouse is selected first.
            final boolean right = SwingUtilities.isRightMouseButton(e);
            final int clicked = table.rowAtPoint(e.getPoint());
            if (right && clicked >= 0) {
               table.setRowSelectionInterval(clicked, clicked);
            }
            int row = table.getSelectedRow();
            if (row < 0) {
               return;
            }
            // The view row is converted to a model row and then used to index the query model's
            // list. That list must be in the same order as the table model's rows.
            int modelRow = table.convertRowIndexToModel(row);
            MegaraSource source = querymodel.getSelectedSources()
                  .get(modelRow);
            // Left-releasing on the source that is already selected toggles it off and clears the
            // table selection.
            if (!right && source == sourceSelectionModel.getSource()) {
               sourceSelectionModel.setSource(null, false);
               table.clearSelection();
            } else {
               sourceSelectionModel.setSource(source, false);

               table.setRowSelectionInterval(row, row);
            }
            // Show the Source inspector menu if the right button was pressed
            if (SwingUtilities.isRightMouseButton(e)
                  && e.getComponent() instanceof JTable) {
               JPopupMenu popup = new MegaraSourceInspector(source, controller);
               popup.show(e.getComponent(), e.getX(), e.getY());
            }
         }
      });

      // Create the scroll pane and add the table to it.
      JScrollPane scrollPane = new JScrollPane(table);

      // Add the scroll pane to this panel.
      add(scrollPane);

   }

   public MegaraCatalogTableModel getModel() {
      return sourceTableModel;
   }

}
