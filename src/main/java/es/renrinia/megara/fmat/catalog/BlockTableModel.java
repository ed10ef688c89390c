package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.gui.mvc.BlockEvent;
import es.renrinia.megara.fmat.gui.mvc.BlockListener;
import es.renrinia.megara.fmat.math.Attitude;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for blocks
 * 
 */
public class BlockTableModel extends AbstractTableModel
      implements BlockListener, ChangeListener {

   /** This model stores all groups and table statistics */
   private final BlocksModel model;

   /** Column names */
   protected static String[] COLUMN_NAMES = { "", // $NON-NLS-0$
         "Id", // $NON-NLS-0$
         "Ra", // $NON-NLS-0$
         "Dec", // $NON-NLS-0$
         "POS", // $NON-NLS-0$
         "# Assigned", // $NON-NLS-0$
         "FOM", // $NON-NLS-0$
   };

   /** Preferred column widths */
   protected static int[] WIDTHS = { 1, 3, 5, 5, 5, 5, 5 };

   private static final long serialVersionUID = 1L;

   /**
    * Basic constructor
    * 
    * @param model as BlocksModel
    */
   public BlockTableModel(BlocksModel model) {
      // The model is kept by reference. Row count and cells are read from it on every call, so a
      // refresh shows its current content.
      this.model = model;
   }

   /**
    *
    * @return column names
    */
   public String[] getColumnNames() {
      return COLUMN_NAMES;
   }

   /**
    *
    * @return preferred widths
    */
   public int[] getPreferredWidths() {
      return WIDTHS;
   }

   /**
    * @see javax.swing.table.TableModel#getRowCount()
    */
   @Override
   public int getRowCount() {
      return model.size();
   }

   /**
    * @see javax.swing.table.TableModel#getColumnCount()
    */
   @Override
   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }

   /**
    * @see javax.swing.table.AbstractTableModel#getColumnName(int)
    */
   @Override
   public String getColumnName(int col) {
      return COLUMN_NAMES[col];
   }

   /**
    * @see javax.swing.table.TableModel#getColumnClass(int)
    */
   @Override
   public Class<?> getColumnClass(int c) {
      // Column classes must match the types getValueAt returns, or JTable renders and sorts them
      // wrongly. Column 0 is Boolean so it shows as a check box.
      Class<?> result = null;
      switch (c) {
         case 0:
            result = Boolean.class;
            break;
         case 1: // Id
            result = Integer.class;
            break;
         case 2: // Ra
         case 3: // Dec
         case 4: // Pos
            result = Double.class;
            break;
         case 5: // Assigned
            result = Integer.class;
            break;
         case 6: // Fom
            result = Double.class;
            break;
         default:
            // Columns outside 0 to 6 yield null.
            return result;
      }

      return result;
   }

   /**
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
   @Override
   public Object getValueAt(int row, int col) {
      MegaraBlock block = model.getIndex(row);
      // RA, Dec and POS are all read in degrees from one Attitude built from the block's attitude.
      Attitude att = new Attitude(block.getModel().getAttitude());
      Object result = null;

      switch (col) {
         case 0: // Enabled
            // The Enabled flag lives in the shared QueryModel selection, keyed by block id, not in
            // the block.
            result = QueryModel.getInstance().isSelected(block.getId());
            break;
         case 1: // Id
            result = block.getId();
            break;
         case 2: // Ra
            result = att.getRaDegrees();
            break;
         case 3: // Dec
            result = att.getDecDegrees();
            break;
         case 4: // Pos
            result = att.getPosDegrees();
            break;
         case 5: // Assigned number
            result = block.getAssignedNumber();
            break;
         case 6: // Figure of Merit
            result = block.getFoM();
            break;
      }
      // Columns outside 0 to 6 return null.
      return result;
   }

   /**
    * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
    */
   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      // First column is Boolean, others cannot be modified.
      return columnIndex == 0;
   }

   /**
    * The check box of the first column enables or disables the block in the QueryModel, which
    * then refreshes the table.
    *
    * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
    */
   @Override
   public void setValueAt(Object value, int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
         QueryModel.getInstance().setBlockSelected(model.getIndex(rowIndex).getId(),
               Boolean.TRUE.equals(value));
      }
   }

   @Override
   public void blockChanged(BlockEvent e) {
      // Any block change refreshes the whole table, since rows are not tracked individually.
      fireTableDataChanged();
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      // Any state change also refreshes every row, because column 0 depends on QueryModel state.
      fireTableDataChanged();
   }

}
