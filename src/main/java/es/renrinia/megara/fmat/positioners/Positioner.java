package es.renrinia.megara.fmat.positioners;

import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.region.sky.SkyCanvas;
import es.renrinia.megara.fmat.schedule.MegaraBlock;
import es.renrinia.megara.fmat.util.Relation;

import java.util.List;
import java.util.Set;

/**
 * A robotic fibre positioner of one block's focal plane. Positions are in focal-plane units.
 */
public interface Positioner {

  /** @return the positioner id, unique within a focal plane. */
  int getId();

  /** @return the block whose focal plane holds this positioner. */
  MegaraBlock getBlock();

  /** @return true when the block has a source assigned to this positioner. */
  boolean isAssigned();

  /** @return true when the positioner is out of order and may not take a source. */
  boolean isDisabled();

  /** @return true when the positioner feeds the large compact bundle. */
  boolean isLcb();

  /** @return the positioner's cell on the hexagonal grid. */
  HexagonalIndex getHexagonalIndex();

  /** @return the patrol centre on the focal plane. */
  Vector2 getCenter();

  /** @return the corners of the hexagonal cell around the patrol centre. */
  List<Vector2> getHexagon();

  /** Adds a positioner whose body may touch this one; collisions() tests against it. */
  void addNeighbor(Positioner neighbor);

  /** @return the neighbours added so far. */
  List<Positioner> getNeighbors();

  /**
   * Sets the target when it is within reach.
   *
   * @return false, leaving the target unchanged, when the position is out of reach.
   */
  boolean setTarget(Vector2 target);

  /** Puts the fibre at the position, updating the arm angles and the collision shapes. */
  void setPosition(Vector2 position);

  /** @return a relation (this, neighbour) for each neighbour whose body overlaps this one's. */
  Set<Relation<Positioner, Positioner>> collisions();

  /** @return true when the fibre can reach the position from the patrol centre. */
  boolean isAchievable(Vector2 position);

  /** @return the last accepted target. */
  Vector2 getTarget();

  /** @return where the fibre is now, or null when the positioner does not track it. */
  Vector2 getCurrentPosition();

  /** @return the current fibre position on the sky, through the block's focal plane. */
  SkyVector getSkyPosition();

  /** @return the movement state. */
  PositionerStatus getStatus();

  /** Moves toward the target. */
  void go();

  /** Sets the target to the given position and moves toward it. */
  void go(Vector2 state);

  /** Stops any movement. */
  void stop();

  /** Folds the arms, bringing the fibre back to the patrol centre. */
  void park();

  /** Draws the positioner's arms and body on the sky. */
  void draw(SkyCanvas canvas);
}
