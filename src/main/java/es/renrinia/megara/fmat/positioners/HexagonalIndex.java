package es.renrinia.megara.fmat.positioners;

import es.renrinia.megara.fmat.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Cell of a positioner on the hexagonal grid of the focal plane, in axial coordinates (q, r). The
 * q axis runs along +x and the r axis 60° from it, so cell (q, r) is centred at
 * d·(q + r/2, r·√3/2) for a grid spacing d, and its six neighbours are the cells one step away
 * along ±q, ±r and ±(q − r). Cells are equal when their coordinates are.
 */
public final class HexagonalIndex {

  /** Axial steps to the six neighbours, counter-clockwise from +x (0°, 60°, …, 300°). */
  private static final int[][] NEIGHBOUR_STEPS = {
      {1, 0}, {0, 1}, {-1, 1}, {-1, 0}, {0, -1}, {1, -1}};

  private final int q;
  private final int r;

  /**
   * @param q
   *          - coordinate along the grid's x axis.
   * @param r
   *          - coordinate along the axis 60° from x.
   */
  public HexagonalIndex(int q, int r) {
    this.q = q;
    this.r = r;
  }

  /**
   * @return the six cells adjacent to this one, whether or not a positioner occupies them.
   */
  public List<HexagonalIndex> getNeighbours() {
    List<HexagonalIndex> result = new ArrayList<HexagonalIndex>(NEIGHBOUR_STEPS.length);
    for (int[] step : NEIGHBOUR_STEPS) {
      result.add(new HexagonalIndex(q + step[0], r + step[1]));
    }
    return result;
  }

  /**
   * @param spacing
   *          - distance between the centres of adjacent cells, in focal-plane units.
   * @return the centre of this cell on the focal plane; cell (0, 0) is at the origin.
   */
  public Vector2 toFocalPlane(double spacing) {
    return new Vector2(spacing * (q + 0.5 * r), spacing * r * Math.sqrt(3) / 2);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof HexagonalIndex)) {
      return false;
    }
    HexagonalIndex other = (HexagonalIndex) obj;
    return q == other.q && r == other.r;
  }

  @Override
  public int hashCode() {
    return 31 * q + r;
  }

  @Override
  public String toString() {
    return "(" + q + ", " + r + ")";
  }
}
