/*
 * Shows the sources currently selected in the QueryModel as read-only table rows. stateChanged
 * replaces the row list with the query model's selected sources and fires a full refresh.
 * getValueAt maps each of the ten columns to one source property and returns RA, Dec, block id and
 * positioner id as strings. getColumnClass derives each column's class from the first row's
 * values.
 */
package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.gui.mvc.SourceSelectionEvent;
import es.renrinia.megara.fmat.gui.mvc.SourceSelectionListener;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.util.FormatUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table model for catalog sources
 * 
 */
public class MegaraCatalogTableModel extends AbstractTableModel
      implements ChangeListener, SourceSelectionListener {
   /**
    * Logger instance
    */
   private static final Logger LOGGER = LoggerFactory
         .getLogger(MegaraCatalogTableModel.class);

   /** List of sources */
   private List<MegaraSource> sources;

   /** Column names */
   protected static String[] COLUMN_NAMES = { "Id", // $NON-NLS-0$
         "Name", // $NON-NLS-0$
         "RA", // $NON-NLS-0$
         "Dec", // $NON-NLS-0$
         "Magnitude", // $NON-NLS-0$
         "Type", // $NON-NLS-0$
         "Priority", // $NON-NLS-0$
         "Block Id", // $NON-NLS-0$
         "Positioner Id", // $NON-NLS-0$
         "Comment", // $NON-NLS-0$
   };

   /**
    * A single formatter is shared by the RA and Dec columns.
    */
   protected final static NumberFormat format = FormatUtils.floatFormat4;

   /** Preferred column widths */
   protected static int[] WIDTHS = { 3, 12, 5, 5, 5, 7, 5, 3, 3, 15 };

   private static final long serialVersionUID = 1L;

   /**
    * Basic constructor
    */
   public MegaraCatalogTableModel() {
      // The table starts empty and has no rows until the first stateChanged call.
      this.sources = new ArrayList<MegaraSource>();
   }

   public String[] getColumnNames() {
      return COLUMN_NAMES;
   }

   public int[] getPreferredWidths() {
      return WIDTHS;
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
    * @see javax.swing.table.TableModel#getRowCount()
    */
   @Override
   public int getRowCount() {// uso: interno, JTable
      return sources.size();
   }

   /**
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
   @Override
   public Object getValueAt(int row, int col) {
      // row is a model index. A value outside the list makes the list access throw.
      MegaraSource source = sources.get(row);
      Object result = null;
      switch (col) {
         case 0:
            result = source.getId();
            break;
         case 1:
            result = source.getName();
            break;
         case 2:
            // The pointing vector is converted to a direction, and its degrees are formatted into
            // a String. The column therefore has class String and sorts as text.
            result = format
                  .format(source.getPointingVector().toDirection().getRaDegrees());
            break;
         case 3:// FIXME: Not consistent with the rest of the tables.
            result = format
                  .format(source.getPointingVector().toDirection().getDecDegrees());
            break;
         case 4:
            result = source.getMagnitude();
            break;
         case 5:
            result = source.getType();
            break;
         case 6:
            result = source.getPriority();
            break;
         case 7:
            // An unassigned source gets an empty string. Ids below 10 get a leading zero, so id 7
            // gives "07" and id 12 gives "12", which keeps text order equal to numeric order for
            // ids under 100.
            if (source.isAssigned())
               if (source.getBlock().getId() < 10)
                  result = "0" + Integer.toString(source.getBlock().getId());
               else
                  result = Integer.toString(source.getBlock().getId());
            else
               result = "";
            break;
         case 8:
            // The positioner is found through the source's block and padded the same way as the
            // block id.
            if (source.isAssigned())
               if (source.getBlock().getPositioner(source).getId() < 10)
                  result = "0" + Integer
                        .toString(source.getBlock().getPositioner(source).getId());
               else
                  result = Integer
                        .toString(source.getBlock().getPositioner(source).getId());
            else
               result = "";
            break;
         case 9:
            result = source.getComment();
            break;
         // Any column outside 0 to 9 throws instead of returning null.
         default:
            // Should never occur
            throw new IllegalArgumentException("Row index too large");
      }

      return result;

   }

   /**
    * @see javax.swing.table.TableModel#getColumnClass(int)
    */
   @Override
   public Class<?> getColumnClass(int c) {
      // With rows present, each column's class is that of row 0's value, for example String for
      // the formatted RA. An empty table reports String for every column.
      if (getRowCount() >= 1) {
         return getValueAt(0, c).getClass();
      } else {
         return String.class;
      }

   }

   /**
    * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
    */
   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Every cell is read-only, so the table cannot change the sources.
      return false;
   }

   /**
    * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
    */
   @Override
   public void stateChanged(ChangeEvent e) {
      // The event source must be the QueryModel, or the cast fails. The row list becomes whatever
      // the model returns as its selected sources.
      QueryModel model = (QueryModel) e.getSource();
      sources = model.getSelectedSources();
      LOGGER.info("Selected sources: " + sources.size());
      fireTableDataChanged();
   }

   /**
    * @see es.renrinia.megara.fmat.gui.mvc.SourceSelectionListener#sourceSelectionChanged(es.renrinia.megara.fmat.gui.mvc.SourceSelectionEvent)
    */
   @Override
   public void sourceSelectionChanged(SourceSelectionEvent e) {
      e.getSelection().getSource();

      // A full data-changed event is fired whichever source was selected.
      fireTableDataChanged();
   }
}
