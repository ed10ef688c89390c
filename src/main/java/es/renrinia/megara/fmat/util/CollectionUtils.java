/*
 * Static helpers for collections and arrays: adding items while skipping nulls, random sampling
 * through a shuffle, a get that returns null past the end, array max and min, and a linear search
 * by equals. Only the collection overload of addNoNullTo relies on another method; it calls the
 * single-item version for each element.
 */
package es.renrinia.megara.fmat.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

  public static <T> boolean addNoNullTo(
      Collection<T> col, T item) {
    boolean isNoNull = item != null; 
    
    if (isNoNull) {
      col.add(item);
    }
    return isNoNull; 
  }
  
  /**
   * Shuffles the caller's list in place and returns a view backed by it, so later changes to
   * either show in both; subList throws when m is negative or larger than the size.
   */
  public static<T> List<T> subset(
      List<T> col, int m) {
    // Emulate subset sampling.
    Collections.shuffle(col);
    return col.subList(0, m);
  }
  
  /**
   * Samples m distinct values from 1 to n, e.g. n=5, m=2 could give [4, 1].
   */
  public static List<Integer> subset(
      int n, int m) {
    List<Integer> list = new ArrayList<Integer>();
    for (int i=1; i <= n; i++) {list.add(i);}
    Collections.shuffle(list);
    return list.subList(0, m);
  }
  
  public static <T> boolean addNoNullTo(
      Collection<T> col1, Collection<T> col2) {
    boolean isNoNull = col2 != null; 
    if (isNoNull) {
      for (T i:col2) {addNoNullTo(col1, i);}
    }
    return isNoNull;
  }
  
  /**
   * Only the upper bound is checked: an index equal to or past the size gives null.
   */
  public static <T> T getNullWhenOutRange(List<T> col1, int index) {
    if (index < col1.size()) {
      return col1.get(index);
    } else {
      return null;
    }
  }
  
  public static double max(double [] marks) {
    // An empty array returns negative infinity; NaN entries never replace the running value
    // because the comparison is false.
    double max = Double.NEGATIVE_INFINITY;
    for(double m:marks) {
      if(max < m) {
        max = m;
      }
    }
    return max;
  }
  
  public static double min(double [] marks) {
    // An empty array returns Double.MAX_VALUE.
    double min = Double.MAX_VALUE;
    for(double m:marks) {
      if(m < min) {
        min = m;
      }
    }
    return min;
  }
  
  /**
   * Counts positions in the set's iteration order and returns -1 when nothing matches; a null lhs
   * throws on equals.
   */
  public static <T> int indexOf(T lhs, Collection<T> set) {
    int i = 0;  
    for (T rhs:set) {
      if (lhs.equals(rhs)) {
        return i;
      }
      i++;
    }
    return -1;
  }
  
}
