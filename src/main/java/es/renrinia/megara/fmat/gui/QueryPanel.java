package es.renrinia.megara.fmat.gui;

import es.renrinia.megara.fmat.model.QueryModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Query view: a priority range (priority 1 is the highest, as in {@link PriorityComparator}),
 * a magnitude range and a source type. Apply sets the query on the {@link QueryModel}; an empty
 * field means no limit. A field that is not a number is flagged and the previous query stays.
 */
public class QueryPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Logger instance
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(QueryPanel.class);

	/** Background of a field that is not a number */
	private static final Color ERROR_BACKGROUND = new Color(255, 200, 200);

	/** Field width in columns */
	private static final int COLUMNS = 6;

	private final QueryModel model;

	private final JTextField minPriority = new JTextField(COLUMNS);
	private final JTextField maxPriority = new JTextField(COLUMNS);
	private final JTextField minMagnitude = new JTextField(COLUMNS);
	private final JTextField maxMagnitude = new JTextField(COLUMNS);
	private final JTextField type = new JTextField(COLUMNS);

	/** False when a field read by the current Apply is not a number */
	private boolean valid;

	/** Tells why the last Apply was refused */
	private final JLabel status = new JLabel(" ");

	/**
	 * Constructor
	 *
	 * @param model the query model the panel sets
	 */
	public QueryPanel(QueryModel model) {
		super(new GridBagLayout());
		this.model = model;

		// Short labels: the view is narrow, and longer ones were cut to "...".
		addRow(0, "Priority (1 = highest)", minPriority, "to", maxPriority);
		addRow(1, "Magnitude", minMagnitude, "to", maxMagnitude);
		addRow(2, "Type", type, null, null);

		JButton apply = new JButton("Apply");
		apply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		GridBagConstraints c = constraints(0, 3);
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.CENTER;
		add(apply, c);

		c = constraints(0, 4);
		c.gridwidth = 4;
		status.setForeground(Color.RED);
		add(status, c);
	}

	/**
	 * Reads the fields and sets the query; a field that is not a number is flagged instead.
	 */
	private void apply() {
		valid = true;
		final Integer pMin = readInteger(minPriority);
		final Integer pMax = readInteger(maxPriority);
		final Double mMin = readDouble(minMagnitude);
		final Double mMax = readDouble(maxMagnitude);
		if (!valid) {
			status.setText("Fields in red are not numbers: the query is unchanged");
			LOGGER.warn("Query not applied: a field is not a number");
			return;
		}
		status.setText(" ");
		final String t = type.getText().trim();
		model.setQuery(pMin, pMax, mMin, mMax, t.isEmpty() ? null : t);
	}

	/**
	 * @return the integer in the field, or null when empty or not an integer (then the field is
	 *         flagged and the reading is not valid)
	 */
	private Integer readInteger(JTextField field) {
		final String text = field.getText().trim();
		Integer value = null;
		try {
			value = text.isEmpty() ? null : Integer.valueOf(text);
		} catch (NumberFormatException e) {
			valid = false;
			flag(field, true);
			return null;
		}
		flag(field, false);
		return value;
	}

	/**
	 * @return the number in the field, or null when empty or not a number (then the field is
	 *         flagged and the reading is not valid)
	 */
	private Double readDouble(JTextField field) {
		final String text = field.getText().trim();
		Double value = null;
		try {
			value = text.isEmpty() ? null : Double.valueOf(text);
		} catch (NumberFormatException e) {
			value = Double.NaN;
		}
		if (value != null && (value.isNaN() || value.isInfinite())) {
			valid = false;
			flag(field, true);
			return null;
		}
		flag(field, false);
		return value;
	}

	private static void flag(JTextField field, boolean wrong) {
		field.setBackground(wrong ? ERROR_BACKGROUND : UIManager.getColor("TextField.background"));
		field.setToolTipText(wrong ? "Not a number" : null);
	}

	private void addRow(int row, String label, JTextField first, String secondLabel,
			JTextField second) {
		add(new JLabel(label), constraints(0, row));
		// A narrow view would otherwise squeeze the fields to a sliver.
		first.setMinimumSize(first.getPreferredSize());
		add(first, constraints(1, row));
		if (second != null) {
			add(new JLabel(secondLabel), constraints(2, row));
			second.setMinimumSize(second.getPreferredSize());
			add(second, constraints(3, row));
		}
	}

	private static GridBagConstraints constraints(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		return c;
	}

}
