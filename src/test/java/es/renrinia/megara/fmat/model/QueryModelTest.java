/*
 * Tests the query model that filters a source catalog into selected sources. setUp builds sources
 * 1, 2 and 3 with magnitudes 10, 12 and 14 and types galaxy, star and GALAXY. It registers the
 * model as a catalog listener and records each change event the model sends. The tests cover
 * filtering by priority, magnitude and type, and hiding sources of disabled blocks. They also
 * cover numeric sorting of the magnitude column in the table view, and holding catalog events
 * until they are released.
 */
package es.renrinia.megara.fmat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.catalog.MegaraCatalogTableModel;
import es.renrinia.megara.fmat.catalog.MegaraCatalogTablePane;
import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.catalog.SourceCatalog;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionModel;
import es.renrinia.megara.fmat.gui.mvc.SourceSelectionModel;
import es.renrinia.megara.fmat.math.Attitude;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Before;
import org.junit.Test;

public class QueryModelTest {

   private SourceCatalog catalog;

   private QueryModel model;

   /** Events received by the query model's listener */
   private final List<ChangeEvent> events = new ArrayList<ChangeEvent>();

   @Before
   public void setUp() {
      catalog = new SourceCatalog("test", BlocksModel.getInstance());
      catalog.addSource(new MegaraSource(1, "a", 10, 20, 10, "galaxy", 1, null));
      catalog.addSource(new MegaraSource(2, "b", 10, 20, 12, "star", 2, null));
      catalog.addSource(new MegaraSource(3, "c", 10, 20, 14, "GALAXY", 3, null));
      model = QueryModel.getInstance(catalog);
      catalog.addSourceCatalogListener(model);
      model.addQueryModelListener(new ChangeListener() {
         @Override
         public void stateChanged(ChangeEvent e) {
            events.add(e);
         }
      });
   }

   /**
    * Joins the ids of the selected sources in order; one-digit ids keep a result like "123"
    * unambiguous.
    */
   private String ids() {
      StringBuilder sb = new StringBuilder();
      for (MegaraSource s : model.getSelectedSources()) {
         sb.append(s.getId());
      }
      return sb.toString();
   }

   @Test
   public void queryFiltersByPriorityMagnitudeAndType() {
      assertEquals("123", ids());
      // The arguments are priority from and to, magnitude from and to, then type; null leaves that
      // bound open.
      model.setQuery(1, 2, null, null, null);
      assertEquals("12", ids());
      assertSame(model, events.get(0).getSource());
      // Each call replaces the earlier query: the priority bound is gone, and magnitude ≥ 11 drops
      // only source 1 (10).
      model.setQuery(null, null, 11.0, null, null);
      assertEquals("23", ids());
      // Magnitude ≤ 12 keeps source 2 at exactly 12, so the bounds are inclusive.
      model.setQuery(null, null, null, 12.0, null);
      assertEquals("12", ids());
      // "Galaxy" matches both "galaxy" and "GALAXY", so type matching ignores case.
      model.setQuery(null, null, null, null, "Galaxy");
      assertEquals("13", ids());
   }

   @Test
   public void sourceOfADisabledBlockIsNotSelected() {
      MegaraBlock block = new MegaraBlock(5, new SatelliteAttitude(
            new Attitude(Math.toRadians(10), Math.toRadians(20), 0).toQuaternion(),
            CoordinateFrame.EQUATORIAL));
      // Adding source 2 to block 5, which is not yet selected, hides that source.
      block.add(catalog.getSource(2), 1);
      assertEquals("13", ids());

      BlockSelectionModel selection = new BlockSelectionModel();
      selection.addChangeListener(model);
      // The model listens to this selection model, so selecting the block enables block 5 and
      // brings source 2 back.
      selection.setBlock(block);
      assertTrue(model.isSelected(5));
      assertEquals("123", ids());

      model.setBlockSelected(5, false);
      assertEquals("13", ids());
   }

   @Test
   public void sourcesViewSortsTheMagnitudeByValue() {
      MegaraCatalogTableModel rows = new MegaraCatalogTableModel();
      model.addQueryModelListener(rows);
      JTable table = (JTable) ((JScrollPane) new MegaraCatalogTablePane(rows,
            new SourceSelectionModel(), null, model).getComponent(0)).getViewport().getView();
      catalog.addSource(new MegaraSource(4, "d", 10, 20, 9.8, "star", 1, ""));
      // Column 4 is the magnitude. The first toggle sorts ascending and puts 9.80 first. As text,
      // "10.00" would precede "9.80", so this shows a numeric comparison. The second toggle
      // reverses the order, giving 14.00 first.
      table.getRowSorter().toggleSortOrder(4);
      assertEquals("9.80", table.getValueAt(0, 4).toString());
      table.getRowSorter().toggleSortOrder(4);
      assertEquals("14.00", table.getValueAt(0, 4).toString());
   }

   @Test
   public void catalogChangesReachTheListenersOnceReleased() {
      // While firechange(false) holds events, adding and clearing send nothing. firechange(true)
      // then releases a single event, and by then the selection reflects the empty catalog.
      catalog.firechange(false);
      catalog.addSource(new MegaraSource(4, "d", 10, 20, 9, "star", 1, ""));
      catalog.clear();
      assertEquals(0, events.size());
      catalog.firechange(true);
      assertEquals(1, events.size());
      assertEquals("", ids());
   }

}
