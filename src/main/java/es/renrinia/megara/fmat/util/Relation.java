package es.renrinia.megara.fmat.util;

/**
 * An ordered pair of objects, such as two positioners that collide. Two relations are equal when
 * both members are equal in the same order, so relations can be kept in hash sets.
 * 
 * @param <A> Type of the first member
 * @param <B> Type of the second member
 */
public class Relation<A, B> {

  private final A _first;

  private final B _second;

  /**
   * Create a relation.
   * 
   * @param first The first member
   * @param second The second member
   */
  public Relation(A first, B second) {
    _first = first;
    _second = second;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Relation)) {
      return false;
    }
    Relation<?, ?> other = (Relation<?, ?>) obj;
    return equal(_first, other._first) && equal(_second, other._second);
  }

  private static boolean equal(Object a, Object b) {
    return (a == null) ? (b == null) : a.equals(b);
  }

  @Override
  public int hashCode() {
    int result = (_first == null) ? 0 : _first.hashCode();
    return 31 * result + ((_second == null) ? 0 : _second.hashCode());
  }

  @Override
  public String toString() {
    return "(" + _first + ", " + _second + ")";
  }
}
