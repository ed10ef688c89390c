package es.renrinia.megara.fmat.gui;

import es.renrinia.megara.fmat.catalog.MegaraSource;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders sources by priority, highest priority first. Priority 1 is the highest: the smaller the
 * priority value, the sooner a source is assigned. Sources of equal priority keep their order
 * (the sort is stable), which is catalog order for the lists of the query model.
 */
public class PriorityComparator implements Comparator<MegaraSource> {

	/** The one comparator */
	private static final PriorityComparator INSTANCE = new PriorityComparator();

	/**
	 * Sorts the list in place, the source of highest priority (smallest value) at index 0.
	 *
	 * @param sources the sources to sort
	 */
	public static void sort(List<MegaraSource> sources) {
		Collections.sort(sources, INSTANCE);
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(MegaraSource s1, MegaraSource s2) {
		return Integer.compare(s1.getPriority(), s2.getPriority());
	}

}
