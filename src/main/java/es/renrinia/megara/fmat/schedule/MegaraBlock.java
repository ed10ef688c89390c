package es.renrinia.megara.fmat.schedule;

import es.renrinia.megara.fmat.catalog.MegaraSource;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.positioners.MegaraFocalPlaneModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.util.FormatUtils;
import es.renrinia.megara.fmat.util.Relation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One pointing of the instrument: a focal plane of fibre positioners placed on the sky, and the
 * sources assigned to its positioners (at most one source a positioner and one positioner a
 * source). The source's own block ({@link MegaraSource#getBlock()}) is kept in step by
 * {@link #add}, {@link #remove} and {@link #clear}.
 */
public class MegaraBlock {

  private static final Logger LOGGER = LoggerFactory.getLogger(MegaraBlock.class);

  private final int id;

  private final MegaraFocalPlaneModel model;

  private final Map<Positioner, MegaraSource> sources = new LinkedHashMap<Positioner, MegaraSource>();

  private final Map<MegaraSource, Positioner> positioners = new HashMap<MegaraSource, Positioner>();

  /**
   * @param id
   *          - the block id.
   * @param attitude
   *          - the pointing of the focal plane.
   */
  public MegaraBlock(int id, SatelliteAttitude attitude) {
    this.id = id;
    this.model = new MegaraFocalPlaneModel(this, attitude);
  }

  public int getId() {
    return id;
  }

  public MegaraFocalPlaneModel getModel() {
    return model;
  }

  /**
   * Assigns the source to the positioner and moves the positioner to it. A source held by another
   * positioner or block is released first, and so is a source the positioner held. A source out
   * of the positioner's reach is still recorded, with the positioner parked; {@link #check()}
   * reports it.
   *
   * @param source
   *          - the source.
   * @param positionerId
   *          - the id of one of this block's positioners.
   */
  public void add(MegaraSource source, int positionerId) {
    Positioner positioner = model.getPositioner(positionerId);
    if (positioner == null) {
      throw new IllegalArgumentException("Block " + id + " has no positioner " + positionerId);
    }
    if (source.getBlock() != null) {
      source.getBlock().remove(source);
    }
    MegaraSource previous = sources.get(positioner);
    if (previous != null) {
      remove(previous);
    }
    sources.put(positioner, source);
    positioners.put(source, positioner);
    source.setBlock(this);
    target(positioner, source);
    LOGGER.debug("Block " + id + ": source " + source.getId() + " assigned to positioner " + positionerId);
  }

  /**
   * Releases the source and parks its positioner; nothing happens when this block does not hold
   * it.
   */
  public void remove(MegaraSource source) {
    Positioner positioner = positioners.remove(source);
    if (positioner != null) {
      sources.remove(positioner);
      positioner.park();
      source.setBlock(null);
    }
  }

  /** Releases every source and parks every positioner. */
  public void clear() {
    for (MegaraSource source : sources.values()) {
      source.setBlock(null);
    }
    sources.clear();
    positioners.clear();
    for (Positioner positioner : model.getPositioners()) {
      positioner.park();
    }
  }

  public boolean isAssigned(Positioner positioner) {
    return sources.containsKey(positioner);
  }

  /** @return the source of the positioner, or null. */
  public MegaraSource getSource(Positioner positioner) {
    return sources.get(positioner);
  }

  /** @return the positioner holding the source, or null. */
  public Positioner getPositioner(MegaraSource source) {
    return positioners.get(source);
  }

  /** @return a copy of the assignment, positioner to source, that later changes leave alone. */
  public Map<Positioner, MegaraSource> getSourceMapping() {
    return new LinkedHashMap<Positioner, MegaraSource>(sources);
  }

  public int getAssignedNumber() {
    return sources.size();
  }

  public boolean isEmpty() {
    return sources.isEmpty();
  }

  /**
   * Figure of merit: the fraction of the working (not disabled) positioners that hold a source,
   * from 0 (none) to 1 (all); 0 when no positioner works.
   */
  public double getFoM() {
    int working = 0;
    int used = 0;
    for (Positioner positioner : model.getPositioners()) {
      if (!positioner.isDisabled()) {
        working++;
        if (isAssigned(positioner)) {
          used++;
        }
      }
    }
    return working == 0 ? 0 : (double) used / working;
  }

  /** Re-targets every assigned positioner at its source, after the pointing changed. */
  public void updateAssignedPositioners() {
    for (Map.Entry<Positioner, MegaraSource> entry : sources.entrySet()) {
      target(entry.getKey(), entry.getValue());
    }
  }

  /**
   * @return one message a problem, in positioner order: a disabled positioner holding a source,
   *         an assigned source beyond {@link MegaraFocalPlaneModel#PATROL_RADIUS} from its
   *         positioner's patrol centre, and each pair of colliding neighbours (once); empty when
   *         the block is sound.
   */
  public List<String> check() {
    List<String> messages = new ArrayList<String>();
    for (Positioner positioner : model.getPositioners()) {
      MegaraSource source = sources.get(positioner);
      if (source != null) {
        if (positioner.isDisabled()) {
          messages.add("Block " + id + ": positioner " + positioner.getId()
              + " is out of order but holds source " + source.getId());
        }
        SkyVector centre = model.focalPlaneToSky(positioner.getCenter());
        double distance = source.getPointingVector().angle(centre);
        if (distance > MegaraFocalPlaneModel.PATROL_RADIUS) {
          messages.add("Block " + id + ": source " + source.getId() + " is out of reach of positioner "
              + positioner.getId() + " (" + FormatUtils.floatFormat2.format(Math.toDegrees(distance) * 3600)
              + " arcsec from its centre, at most "
              + FormatUtils.floatFormat2.format(Math.toDegrees(MegaraFocalPlaneModel.PATROL_RADIUS) * 3600)
              + ")");
        }
      }
      Set<Relation<Positioner, Positioner>> collisions = positioner.collisions();
      for (Positioner neighbour : positioner.getNeighbors()) {
        if (positioner.getId() < neighbour.getId()
            && collisions.contains(new Relation<Positioner, Positioner>(positioner, neighbour))) {
          messages.add("Block " + id + ": positioners " + positioner.getId() + " and "
              + neighbour.getId() + " collide");
        }
      }
    }
    return messages;
  }

  private void target(Positioner positioner, MegaraSource source) {
    // setTarget logs the rejection of a target out of reach.
    if (!positioner.setTarget(model.skyToFocalPlane(source.getPointingVector()))) {
      positioner.park();
    }
  }
}
