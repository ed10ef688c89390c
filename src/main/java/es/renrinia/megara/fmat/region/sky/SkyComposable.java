package es.renrinia.megara.fmat.region.sky;

import es.renrinia.megara.fmat.gui.sky.SkyDrawable;

import java.util.List;

/**
 * A sky region composite is a region that can add drawables as children.
 *
 */
public interface SkyComposable extends SkyDrawable,
		Iterable<SkyDrawable> {

	/**
	 * Adds a graphic object to the composite region to draw.
	 * @param region
	 */
	public void add(SkyDrawable region);

	/**
	 * Adds an array of skyDrawables.
	 * @param drawables
	 */
	public void add(SkyDrawable... drawables);

	/**
	 * Adds all the children in <code>drawables</code>.
	 * @param drawables
	 */
	public void add(List<? extends SkyDrawable> drawables);

	/**
	 * Removes the sky drawable from the drawable collection. If this drawable was previously added it is deleted. If the drawable
	 * does not exist no item is deleted.
	 * @param region
	 */
	public void remove(SkyDrawable region);

	/**
	 * Removes all drawables.
	 */
	public void clear();

	/**
	 * Gets the current number of child drawables.
	 * @return
	 */
	public int size();

	/**
	 * Checks if this region is empty.
	 * @return
	 */
	public boolean isEmpty();

}
