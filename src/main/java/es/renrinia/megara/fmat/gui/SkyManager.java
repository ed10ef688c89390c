/*
 * Serves as the tree model behind the sky canvas drawable manager. The constructor builds a fixed
 * hierarchy under a root node: an empty Maps group, a Catalogs group holding the Hipparcos
 * catalog, and a Lines group holding the grid, the ecliptic and equatorial sets and the
 * constellations. select and unSelect set selection flags down a subtree. getDrawables reads those
 * flags to collect what should be painted. addCatalog grows the Catalogs group and notifies tree
 * views, and time selections only update the stored time.
 */
package es.renrinia.megara.fmat.gui;

import es.renrinia.megara.fmat.catalog.AstronomicalCatalog;
import es.renrinia.megara.fmat.catalog.HipparcosCatalog;
import es.renrinia.megara.fmat.conf.ColorScheme;
import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.gui.mvc.TimeSelectionEvent;
import es.renrinia.megara.fmat.gui.mvc.TimeSelectionListener;
import es.renrinia.megara.fmat.gui.sky.SkyDrawable;
import es.renrinia.megara.fmat.gui.tree.SkyNode;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.region.sky.SkyDrawableComposite;
import es.renrinia.megara.fmat.region.sky.SkyGreatCircle;
import es.renrinia.megara.fmat.region.sky.SkyGrid;
import es.renrinia.megara.fmat.region.sky.SkyLabel;
import es.renrinia.megara.fmat.time.FineTime;
import es.renrinia.megara.fmat.util.Constellations;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Class to serve as a model for the jTree which acts as a drawable manager for
 * the sky canvas.
 * 
 * 
 */
public class SkyManager extends DefaultTreeModel implements
		TimeSelectionListener {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -6220437855807849142L;

	/** The hipparcos catalog **/
	private final AstronomicalCatalog _hipparcosCatalog;

	/** The sky grid **/
	private final SkyGrid _grid;

	/** Ecliptic plane **/
	private final SkyGreatCircle _eclipticPlane;

	/** Equatorial plane **/
	private final SkyGreatCircle _equatorialPlane;

	/** Constellations manager **/
	private final Constellations _constellations;

	/** Current time **/
	private FineTime _currentTime;

	/** Nodes for different groups of drawnables **/
	private final SkyNode catalogsNode;

	/**
	 * Creates the instance
	 */
	public SkyManager(final FineTime initialTime) {
		// Passing true makes the model decide leafness from each node's allowsChildren flag rather
		// than from its child count.
		super(SkyNode.getInstance(null, "FMAT", true), true);
		this.set_currentTime(initialTime);

		final SkyNode rootNode = (SkyNode) root;

		// 1. Catalogs
		catalogsNode = SkyNode.getInstance(null, "Catalogs", true);

		// 2. Lines
		final SkyNode linesNode = SkyNode.getInstance(null, "Lines", true);

		// 3. Maps
		// Empty for now
		final SkyNode mapsNode = SkyNode.getInstance(null, "Maps", true);

		// Insertion order fixes the order of the groups in the tree: Maps, then Catalogs, then
		// Lines.
		rootNode.add(mapsNode);
		rootNode.add(catalogsNode);
		rootNode.add(linesNode);

		// Grid
		_grid = new SkyGrid(CoordinateFrame.NONE, 15.0, 10.0);
		// The grid colour comes from the user properties, while the ecliptic, equatorial and
		// catalog drawables take theirs from the colour scheme.
		_grid.setColor(PropertiesModel.getInstance().getGraticuleColor());
		final SkyNode gridNode = SkyNode.getInstance(_grid, "Grid", true);
		linesNode.add(gridNode);

		// Ecliptic plane and poles
		final SkyDrawableComposite eclipticSet = new SkyDrawableComposite();
		// The ecliptic set groups the great circle, a label at the frame's X unit vector and small
		// crosses at both poles, so one tree node toggles them together.
		_eclipticPlane = SkyGreatCircle
				.getSkyGreatCircle(CoordinateFrame.ECLIPTIC);
		final SkyLabel eclipticPlaneLabel = new SkyLabel(
				SkyVector.unitX(CoordinateFrame.ECLIPTIC), "Ecliptic Plane");

		eclipticSet.add(_eclipticPlane);
		eclipticSet.add(eclipticPlaneLabel);

		final SkyLabel northEclipticPole = new SkyLabel(
				SkyVector.unitZ(CoordinateFrame.ECLIPTIC), "NEP");
		northEclipticPole.setSymbol(SkyLabel.LabelSymbol.SMALL_CROSS);
		eclipticSet.add(northEclipticPole);

		final SkyLabel southEclipticPole = new SkyLabel(SkyVector
				.unitZ(CoordinateFrame.ECLIPTIC).negate(), "SEP");
		southEclipticPole.setSymbol(SkyLabel.LabelSymbol.SMALL_CROSS);
		eclipticSet.add(southEclipticPole);

		eclipticSet.setColor(ColorScheme.getInstance().ecliptic);
		final SkyNode eclipticLinesNode = SkyNode.getInstance(eclipticSet,
				"Ecliptic lines", true);
		linesNode.add(eclipticLinesNode);

		// 4. Equatorial
		final SkyDrawableComposite equatorialSet = new SkyDrawableComposite();
		// Built like the ecliptic set, except that its label sits at the Y unit vector of the
		// equatorial frame.
		_equatorialPlane = SkyGreatCircle
				.getSkyGreatCircle(CoordinateFrame.EQUATORIAL);

		final SkyLabel equatorialPlaneLabel = new SkyLabel(
				SkyVector.unitY(CoordinateFrame.EQUATORIAL), "Equatorial Plane");

		equatorialSet.add(_equatorialPlane);
		equatorialSet.add(equatorialPlaneLabel);

		final SkyLabel northEquatorialPole = new SkyLabel(SkyVector
				.unitZ(CoordinateFrame.EQUATORIAL), "NEQP");
		northEquatorialPole.setSymbol(SkyLabel.LabelSymbol.SMALL_CROSS);
		equatorialSet.add(northEquatorialPole);

		final SkyLabel southEquatorialPole = new SkyLabel(SkyVector.unitZ(
				CoordinateFrame.EQUATORIAL).negate(), "SEQP");
		southEquatorialPole.setSymbol(SkyLabel.LabelSymbol.SMALL_CROSS);
		equatorialSet.add(southEquatorialPole);

		equatorialSet.setColor(ColorScheme.getInstance().equatorial);
		final SkyNode equatorialLinesNode = SkyNode.getInstance(equatorialSet,
				"Equatorial lines", true);
		linesNode.add(equatorialLinesNode);

		// 5. Constellations
		_constellations = Constellations.getInstance();
		final SkyNode constellationsNode = SkyNode.getInstance(
				_constellations, "Constellations", false);
		linesNode.add(constellationsNode);

		// Hipparcos catalog
		_hipparcosCatalog = new HipparcosCatalog();
		final SkyNode hipparcosNode = SkyNode.getInstance(_hipparcosCatalog,
				"Hipparcos", false);
		_hipparcosCatalog.setColor(ColorScheme.getInstance().catalog);
		catalogsNode.add(hipparcosNode);

	}

	/**
	 * Adds a catalog to the list of 'manageable' catalogs
	 * 
	 * @param catalog
	 *            The catalog
	 */
	public void addCatalog(final SkyDrawable catalog, final String name) {
		// The new catalog is appended after Hipparcos and any catalogs added earlier.
		final SkyNode catalogNode = SkyNode.getInstance(catalog, name, true);
		catalogsNode.add(catalogNode);
		// Announcing a structure change from the root makes attached tree views rebuild; without
		// it a displayed tree would not show the new node.
		nodeStructureChanged((TreeNode) this.getRoot());
	}

	/**
	 * Walks along the tree and returns a list of selected SkyDrawable
	 * 
	 * @return
	 */
	public List<SkyDrawable> getDrawables() {
		// Starts at the root, so the root's own selection flag is never checked, only those of its
		// descendants.
		return walk((SkyNode) this.getRoot());
	}

	/**
	 * Recursively walks the tree collecting leaf contents that are selected
	 * 
	 * @param skyNode
	 * @return
	 */
	protected List<SkyDrawable> walk(final SkyNode skyNode) {
		// Depth-first walk: a selected leaf contributes its drawable, a selected group contributes
		// whatever its subtree yields, and an unselected node hides its whole subtree whatever the
		// flags below it. For example, with Lines unselected neither the grid nor the
		// constellations are returned even if their own nodes are selected. The list follows tree
		// order.
		final int count = this.getChildCount(skyNode);
		final List<SkyDrawable> result = new ArrayList<SkyDrawable>();

		for (int i = 0; i < count; i++) {
			final SkyNode child = (SkyNode) this.getChild(skyNode, i);
			if (child.isSelected()) {
				if (child.isLeaf()) {
					final SkyDrawable drawable = child.getDrawable();
					// A selected leaf without a drawable adds nothing.
					if (drawable != null) result.add(drawable);
				} else {
					result.addAll(walk(child));
				}
			}
		}
		return result;
	}

	/**
	 * Sets the flag on the node and, when it has children and a positive leaf count, on each node
	 * beneath it recursively, so ticking a group ticks everything below it.
	 */
	public void select(final SkyNode node) {
		node.setSelected(true);
		final Vector<SkyNode> children = node.getChildren();
		if (children != null && node.getLeafCount() > 0) {
			for (final SkyNode child : children) {
				select(child);
			}
		}
	}

	/**
	 * Mirror of select: clears the flag on the node and its subtree under the same condition.
	 */
	public void unSelect(final SkyNode node) {
		node.setSelected(false);
		final Vector<SkyNode> children = node.getChildren();
		if (children != null && node.getLeafCount() > 0) {
			for (final SkyNode child : children) {
				unSelect(child);
			}
		}
	}

	/**
	 * TimeSelectionListener interface
	 * 
	 */
	@Override
	public void timeSelectionChanged(final TimeSelectionEvent e) {
		// Only the time is kept; the tree and its drawables are left unchanged.
		this.set_currentTime(e.getSelection().getTime());
	}

	public FineTime get_currentTime() {
		return _currentTime;
	}

	public void set_currentTime(final FineTime currentTime) {
		this._currentTime = currentTime;
	}

}
