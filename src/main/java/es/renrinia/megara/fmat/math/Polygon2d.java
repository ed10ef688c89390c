/*
 * Keeps an ordered, growable list of Vector2 vertices, created from a varargs array by getInstance
 * and extended with add; both index access and iteration follow insertion order.
 */
package es.renrinia.megara.fmat.math;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Polygon2d implements Iterable<Vector2> {
	
    @SuppressWarnings("unused")
	private static final Logger LOGGER = LoggerFactory.getLogger(Polygon2d.class);
	
	private List<Vector2> points = new ArrayList<Vector2>();
	
	public static Polygon2d getInstance(Vector2... points){
		return new Polygon2d(points);	
	}
	
	private Polygon2d(Vector2[] initialPoints) {		
		// Copies the array's references into the list, so the polygon's list is separate from the
		// array, while the Vector2 objects themselves are shared.
		points.addAll(Arrays.asList(initialPoints));
	}
	
	public void add(Vector2 v){
		points.add(v);
	}
	
	public Vector2 get(int i){
		// Throws IndexOutOfBoundsException when i is outside 0 to size minus 1.
		return points.get(i);
	}

	@Override
	public Iterator<Vector2> iterator() {
		return points.iterator();
	}
}
