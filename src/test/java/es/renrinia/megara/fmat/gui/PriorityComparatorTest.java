package es.renrinia.megara.fmat.gui;

import static org.junit.Assert.assertEquals;

import es.renrinia.megara.fmat.catalog.MegaraSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PriorityComparatorTest {

	@Test
	public void highestPriorityFirstAndTiesKeepTheirOrder() {
		int[] priorities = { 3, 1, 2, 1 };
		List<MegaraSource> sources = new ArrayList<MegaraSource>();
		for (int i = 0; i < priorities.length; i++) {
			sources.add(new MegaraSource(i, "s" + i, 0, 0, 10, "star", priorities[i], ""));
		}
		PriorityComparator.sort(sources);
		StringBuilder ids = new StringBuilder();
		for (MegaraSource s : sources) {
			ids.append(s.getId());
		}
		assertEquals("1320", ids.toString());
	}

}
