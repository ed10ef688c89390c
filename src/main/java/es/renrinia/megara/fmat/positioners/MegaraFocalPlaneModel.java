package es.renrinia.megara.fmat.positioners;

import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.schedule.MegaraBlock;
import es.renrinia.megara.fmat.util.AngleUtils;
import es.renrinia.megara.fmat.util.FileUtils;
import es.renrinia.megara.fmat.util.LineReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Focal plane of one block: its pointing on the sky and its fibre positioners.
 * <p>
 * A focal-plane position p maps to the sky by an azimuthal equidistant projection about the
 * pointing: the angular distance from the pointing is |p| times the plate scale, and the
 * direction of p turns from the attitude's J axis (focal-plane +x) toward its K axis (+y). The
 * position angle of the attitude therefore turns the whole focal plane on the sky.
 * <p>
 * The positioners are read once from the positioner identifiers file (the user's copy in
 * {@code ~/.fmat} when present, otherwise the resource): one line a positioner, {@code id q r},
 * with (q, r) its {@link HexagonalIndex}; {@code #} starts a comment line.
 */
public class MegaraFocalPlaneModel {

  private static final Logger LOGGER = LoggerFactory.getLogger(MegaraFocalPlaneModel.class);

  /** Radians on the sky per focal-plane unit. */
  private static final double SCALE = AngleUtils.arcSecondsToRadians(
      PropertiesModel.getInstance().getPlateScale());

  /** Patrol radius (twice the arm length) as an angle on the sky, in radians. */
  public static final double PATROL_RADIUS =
      2 * PropertiesModel.getInstance().getPositionerRadius() * SCALE;

  /** Positioner id to hexagonal cell, in file order. */
  private static Map<Integer, HexagonalIndex> layout = null;

  private SatelliteAttitude attitude;

  /** Positioners in id order. */
  private final List<Positioner> positioners = new ArrayList<Positioner>();

  private final Map<Integer, Positioner> byId = new HashMap<Integer, Positioner>();

  /**
   * Builds the focal plane of a block, with a {@link DummyFiberPositioner} for every positioner
   * of the layout, each knowing its neighbours on the hexagonal grid.
   *
   * @param block
   *          - the block the positioners belong to.
   * @param attitude
   *          - the pointing.
   */
  public MegaraFocalPlaneModel(MegaraBlock block, SatelliteAttitude attitude) {
    this.attitude = attitude;
    double spacing = PropertiesModel.getInstance().getPositionerDistance();
    Map<HexagonalIndex, Positioner> byCell = new HashMap<HexagonalIndex, Positioner>();
    for (Map.Entry<Integer, HexagonalIndex> entry : getLayout().entrySet()) {
      HexagonalIndex index = entry.getValue();
      Positioner positioner = DummyFiberPositioner.getInstance(entry.getKey(),
          index.toFocalPlane(spacing), index, block);
      positioners.add(positioner);
      byId.put(positioner.getId(), positioner);
      byCell.put(index, positioner);
    }
    for (Positioner positioner : positioners) {
      for (HexagonalIndex cell : positioner.getHexagonalIndex().getNeighbours()) {
        Positioner neighbour = byCell.get(cell);
        if (neighbour != null) {
          positioner.addNeighbor(neighbour);
        }
      }
    }
    Collections.sort(positioners, (a, b) -> Integer.compare(a.getId(), b.getId()));
  }

  public SatelliteAttitude getAttitude() {
    return attitude;
  }

  /**
   * Points the focal plane elsewhere. The positioners keep their focal-plane positions; see
   * {@link MegaraBlock#updateAssignedPositioners()}.
   */
  public void setAttitude(SatelliteAttitude attitude) {
    this.attitude = attitude;
  }

  /** @return the positioners in id order. */
  public List<Positioner> getPositioners() {
    return Collections.unmodifiableList(positioners);
  }

  /** @return the positioner with that id, or null when there is none. */
  public Positioner getPositioner(int id) {
    return byId.get(id);
  }

  /**
   * @param position
   *          - a focal-plane position.
   * @return its direction on the sky, in the attitude's frame.
   */
  public SkyVector focalPlaneToSky(Vector2 position) {
    double rho = position.norm() * SCALE;
    double phi = Math.atan2(position.getY(), position.getX());
    double s = Math.sin(rho);
    return attitude.rotateI().multiply(Math.cos(rho))
        .add(attitude.rotateJ().multiply(s * Math.cos(phi)))
        .add(attitude.rotateK().multiply(s * Math.sin(phi)));
  }

  /**
   * Inverse of {@link #focalPlaneToSky(Vector2)}.
   *
   * @param direction
   *          - a direction on the sky, in any frame.
   * @return its focal-plane position.
   */
  public Vector2 skyToFocalPlane(SkyVector direction) {
    // dot converts the direction to the attitude's frame.
    double i = direction.dot(attitude.rotateI());
    double j = direction.dot(attitude.rotateJ());
    double k = direction.dot(attitude.rotateK());
    double lateral = Math.hypot(j, k);
    double r = Math.atan2(lateral, i) / SCALE;
    if (lateral == 0) {
      return new Vector2(0, 0);
    }
    return new Vector2(r * j / lateral, r * k / lateral);
  }

  /**
   * @return the positioner layout, read on first use: id to cell, in file order.
   */
  private static synchronized Map<Integer, HexagonalIndex> getLayout() {
    if (layout == null) {
      layout = readLayout();
    }
    return layout;
  }

  private static Map<Integer, HexagonalIndex> readLayout() {
    // The user's copy is read first; without it, getLineReaderFrom falls back to the resource.
    String path = FileUtils.getFmtPositionerIdentifierFilePath();
    if (!new File(path).exists()) {
      path = FileUtils.getFmtPositionerIdentifierResource();
    }
    LOGGER.info("Reading positioners from " + path);
    Map<Integer, HexagonalIndex> result = new LinkedHashMap<Integer, HexagonalIndex>();
    LineReader lines = FileUtils.getLineReaderFrom(path);
    if (lines == null) {
      throw new IllegalStateException("Cannot read the positioners file " + path);
    }
    try (LineReader reader = lines) {
      String line;
      int number = 0;
      while ((line = reader.readLine()) != null) {
        number++;
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] fields = line.split("\\s+");
        if (fields.length != 3) {
          throw new IllegalStateException(path + ":" + number + ": expected <id> <q> <r>: " + line);
        }
        try {
          int id = Integer.parseInt(fields[0]);
          HexagonalIndex index = new HexagonalIndex(Integer.parseInt(fields[1]),
              Integer.parseInt(fields[2]));
          if (result.containsKey(id) || result.containsValue(index)) {
            throw new IllegalStateException(path + ":" + number + ": repeated id or cell: " + line);
          }
          result.put(id, index);
        } catch (NumberFormatException e) {
          throw new IllegalStateException(path + ":" + number + ": not a number: " + line, e);
        }
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read the positioners file " + path, e);
    }
    return result;
  }
}
