/*
 * Groups drawables as a tree node: adding a child sets its parent to this composite, removing
 * clears it, and drawing, colour, stroke and frame changes are passed to every child in insertion
 * order.
 */
package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;
import es.renrinia.megara.fmat.math.CoordinateFrame;

import java.awt.Color;
import java.awt.Stroke;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SkyDrawableComposite extends AbstractSkyDrawable implements SkyComposable {

	protected LinkedList<SkyDrawable> children = new LinkedList<SkyDrawable>();

	public SkyDrawableComposite(SkyDrawable... regions) {
		add(regions);
	}

	@Override
	public void add(SkyDrawable region) {
		// A drawable added twice is stored twice, and both entries point back to this composite.
		region.setParent(this);
		children.add(region);
	}

	@Override
	public void add(SkyDrawable... regions) {
		for (SkyDrawable d : regions)
			add(d);
	}

	@Override
	public void add(List<? extends SkyDrawable> drawables) {
		for (SkyDrawable d : drawables)
			add(d);
	}

	@Override
	public void remove(SkyDrawable region) {
		// The parent is cleared even when region is not in the list, and LinkedList.remove drops
		// only its first equal entry.
		region.setParent(null);
		children.remove(region);
	}

	@Override
	public void clear() {
		children.clear();
	}

	@Override
	public int size() {
		return children.size();
	}

	public int getIndexOf(SkyDrawable d){
		// Gives -1 when d is not a child, as List.indexOf does.
		return children.indexOf(d);
	}

	public SkyDrawable get(int i){
		return children.get(i);
	}

	@Override
	public void draw(SkyCanvas canvas) {
		for (SkyDrawable child : this)
			child.draw(canvas);
	}

	@Override
	public void setColor(Color color) {
		// Only the current children are recoloured; children added later keep their own colour.
		super.setColor(color);
		// Now we spread the color on the children
		for (SkyDrawable child : this)
			child.setColor(color);
	}

	@Override
	public void setStroke(Stroke stroke) {
		super.setStroke(stroke);
		// Now we spread the stroke on the children
		for (SkyDrawable child : this)
			child.setStroke(stroke);
	}

	@Override
	public Iterator<SkyDrawable> iterator() {
		return children.iterator();
	}

	@Override
	public void mTo(CoordinateFrame frame) {
		for (SkyDrawable child : this) {
			child.mTo(frame);
		}
	}

	@Override
	public boolean isEmpty() {
		return children.isEmpty();
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

}
