/*
 * Checks the query panel end to end. Three sources go into a catalog, and the panel's text fields
 * and apply button are found among its direct components. Clicks on apply then drive the query
 * model. A valid lower priority bound narrows the selection. A non-numeric upper bound leaves the
 * earlier selection in place and gives that field a background unlike its valid neighbour.
 */
package es.renrinia.megara.fmat.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.catalog.SourceCatalog;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class QueryPanelTest {

	@Test
	public void fieldThatIsNotANumberIsFlaggedAndTheQueryStays() {
		SourceCatalog catalog = new SourceCatalog("test", BlocksModel.getInstance());
		for (int priority = 1; priority <= 3; priority++) {
			// The loop counter fills both the first and the seventh argument, so the three sources
			// differ only in those two values.
			catalog.addSource(new MegaraSource(priority, "s", 10, 20, 12, "star", priority, ""));
		}
		QueryModel model = QueryModel.getInstance(catalog);
		QueryPanel panel = new QueryPanel(model);
		// Priority from, to; magnitude from, to; type.
		List<JTextField> fields = new ArrayList<JTextField>();
		// The loop below must find a button, or the first doClick throws.
		JButton apply = null;
		for (Component c : panel.getComponents()) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			} else if (c instanceof JButton) {
				apply = (JButton) c;
			}
		}

		fields.get(0).setText("2");
		apply.doClick();
		assertEquals(2, model.getSelectedSources().size());

		fields.get(0).setText("3");
		fields.get(1).setText("x");
		apply.doClick();
		// Had the lower bound of 3 been applied with an open upper bound, fewer sources would
		// remain. The unchanged count of 2 shows that one rejected field stops the whole query,
		// not just that bound.
		assertEquals(2, model.getSelectedSources().size());
		assertFalse(fields.get(1).getBackground().equals(fields.get(0).getBackground()));
	}
}
