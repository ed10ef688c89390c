package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.math.Attitude;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.MegaraBlock;
import es.renrinia.megara.fmat.util.FormatUtils;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user catalog: the {@link MegaraSource}s loaded from a catalog file, in file order. It loads
 * and saves catalog files (with their blocks and assignments, through the {@link BlocksModel}) and
 * writes the configuration plan of a block.
 * <p>
 * Catalog file: plain text, UTF-8. Blank lines and lines starting with <code>#</code> are
 * ignored. Fields are separated by <code>|</code> ({@link FormatUtils#CATALOG_SEP}) and trimmed;
 * angles are in degrees (equatorial).
 * <ul>
 * <li>Block line: <code>BLOCK|id|RA|Dec|PA</code>.</li>
 * <li>Source line: <code>id|name|RA|Dec|magnitude|type|priority|block id|positioner id|comment</code>;
 * the block and positioner ids are both empty for an unassigned source, and a block id must be
 * defined by an earlier block line.</li>
 * </ul>
 * Listeners added with {@link #addSourceCatalogListener(ChangeListener)} are told when the content
 * changes, unless notifications are held with {@link #firechange(boolean)}.
 */
public class SourceCatalog extends AbstractAstronomicalCatalog {

   /**
    * Logger instance
    */
   private static final Logger LOGGER = LoggerFactory
         .getLogger(SourceCatalog.class);

   /** First field of a block line */
   private static final String BLOCK_KEYWORD = "BLOCK";

   /** Start of a comment line */
   private static final String COMMENT = "#";

   /** Number of fields of a block line */
   private static final int BLOCK_FIELDS = 5;

   /** Number of fields of a source line */
   private static final int SOURCE_FIELDS = 10;

   /** Field separator as a regular expression */
   private static final Pattern SEPARATOR = Pattern
         .compile(Pattern.quote(FormatUtils.CATALOG_SEP));

   /** Numbers are written with a dot and at most 8 decimals, whatever the locale. */
   private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat(
         "0.########", DecimalFormatSymbols.getInstance(Locale.ROOT));

   /** Blocks of the loaded file are created here */
   private final BlocksModel _blocksModel;

   /** Sources in catalog order */
   private final List<MegaraSource> _sources = new ArrayList<MegaraSource>();

   /** Sources by id */
   private final Map<Integer, MegaraSource> _sourcesById = new HashMap<Integer, MegaraSource>();

   /** Catalog listeners */
   private final EventListenerList _listeners = new EventListenerList();

   /** False while notifications are held */
   private boolean _fireEnabled = true;

   /**
    * Constructor
    * 
    * @param name catalog name
    * @param blocksModel the model where the blocks of a loaded file are created
    */
   public SourceCatalog(String name, BlocksModel blocksModel) {
      super();
      _catalogName = name;
      _blocksModel = blocksModel;
   }

   /**
    * @param name the new catalog name
    */
   public void setName(String name) {
      _catalogName = name;
   }

   /**
    * @return the sources in catalog order (a read-only view that follows the catalog)
    */
   public List<MegaraSource> getSources() {
      return Collections.unmodifiableList(_sources);
   }

   /**
    * @param id source id
    * @return the source with that id, or null if none
    */
   public MegaraSource getSource(int id) {
      return _sourcesById.get(id);
   }

   /**
    * Adds a source at the end of the catalog and notifies the listeners.
    * 
    * @param source the source; its id must not be in the catalog yet
    */
   public void addSource(MegaraSource source) {
      if (_sourcesById.containsKey(source.getId())) {
         throw new IllegalArgumentException("Duplicate source id " + source.getId());
      }
      put(source);
      fireChange();
   }

   /**
    * Removes every source and notifies the listeners.
    */
   @Override
   public void clear() {
      super.clear();
      _sources.clear();
      _sourcesById.clear();
      fireChange();
   }

   /**
    * Adds a listener told when the content of the catalog changes; the event source is this
    * catalog.
    * 
    * @param listener the listener
    */
   public void addSourceCatalogListener(ChangeListener listener) {
      _listeners.add(ChangeListener.class, listener);
   }

   /**
    * Holds notifications back (false), or turns them on again and sends one (true).
    * 
    * @param enabled whether listeners are notified
    */
   public void firechange(boolean enabled) {
      _fireEnabled = enabled;
      if (enabled) {
         fireChange();
      }
   }

   /**
    * Reads a catalog file: its blocks are created through the blocks model with their ids and
    * pointings, its sources are added and its assignments made. Assignments that are out of reach
    * or collide are kept as they are. On a malformed line (wrong field count, a number that is not
    * one, a duplicate source or block id, an unknown block or positioner id, a positioner that
    * already holds a source) nothing is added; the file, line number and reason are logged and,
    * with a screen, shown in an error dialog.
    * 
    * @param file the catalog file
    * @return true if the whole file was loaded
    */
   public boolean loadCatalog(File file) {
      LOGGER.info("Loading catalog file " + file);
      final Map<Integer, MegaraBlock> blocks = new LinkedHashMap<Integer, MegaraBlock>();
      final Map<Integer, MegaraSource> sources = new LinkedHashMap<Integer, MegaraSource>();
      int lineNumber = 0;
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(
            new FileInputStream(file), StandardCharsets.UTF_8))) {
         String line;
         while ((line = reader.readLine()) != null) {
            lineNumber++;
            final String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith(COMMENT)) {
               continue;
            }
            final String[] fields = SEPARATOR.split(trimmed, -1);
            for (int i = 0; i < fields.length; i++) {
               fields[i] = fields[i].trim();
            }
            try {
               if (BLOCK_KEYWORD.equalsIgnoreCase(fields[0])) {
                  readBlock(fields, blocks);
               } else {
                  readSource(fields, blocks, sources);
               }
            } catch (MalformedLineException e) {
               refuse(file + ", line " + lineNumber + ": " + e.getMessage());
               return false;
            }
         }
      } catch (IOException e) {
         refuse(file + " cannot be read: " + e.getMessage());
         return false;
      }

      for (MegaraBlock block : blocks.values()) {
         _blocksModel.addBlock(block);
      }
      for (MegaraSource source : sources.values()) {
         put(source);
      }
      LOGGER.info("Loaded " + sources.size() + " sources and " + blocks.size()
            + " blocks from " + file);
      fireChange();
      return true;
   }

   /**
    * Writes the blocks and every source with its assignment in the catalog file format, so that
    * loading the file gives back the same blocks, pointings and assignments.
    * 
    * @param file the file to write
    * @throws IOException if the file cannot be written
    */
   public void toFile(File file) throws IOException {
      try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
            new FileOutputStream(file), StandardCharsets.UTF_8))) {
         writeLine(out, COMMENT + " FMAT catalog: " + getName());
         writeLine(out, COMMENT + " BLOCK|id|RA|Dec|PA (degrees)");
         for (MegaraBlock block : _blocksModel) {
            final Attitude att = pointing(block);
            writeLine(out, join(BLOCK_KEYWORD, block.getId(),
                  format(att.getRaDegrees()), format(att.getDecDegrees()),
                  format(att.getPosDegrees())));
         }
         writeLine(out, COMMENT
               + " id|name|RA|Dec|magnitude|type|priority|block id|positioner id|comment");
         for (MegaraSource source : _sources) {
            String blockId = "";
            String positionerId = "";
            if (source.isAssigned()) {
               blockId = Integer.toString(source.getBlock().getId());
               positionerId = Integer.toString(source.getBlock()
                     .getPositioner(source).getId());
            }
            writeLine(out, join(describe(source), blockId, positionerId,
                  source.getComment()));
         }
      }
      LOGGER.info("Saved " + _sources.size() + " sources and "
            + _blocksModel.size() + " blocks to " + file);
   }

   /**
    * Writes the configuration plan of a block: a <code>#</code> header with the block id and its
    * RA, Dec and PA, then one line per positioner in id order: the positioner id, its target x and
    * y on the focal plane (the parked position when unassigned) and, when assigned, the source's
    * id, name, RA, Dec, magnitude, type and priority.
    * 
    * @param file the file to write
    * @param blockId the block id
    * @return true if the plan was written; failures are logged
    */
   public boolean toFile(File file, int blockId) {
      final MegaraBlock block = _blocksModel.get(blockId);
      if (block == null) {
         LOGGER.error("There is no block " + blockId + ": " + file + " not written");
         return false;
      }
      try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
            new FileOutputStream(file), StandardCharsets.UTF_8))) {
         final Attitude att = pointing(block);
         writeLine(out, COMMENT + " MEGARA configuration plan");
         writeLine(out, COMMENT + " Block: " + blockId);
         writeLine(out, COMMENT + " RA: " + format(att.getRaDegrees()) + " Dec: "
               + format(att.getDecDegrees()) + " PA: "
               + format(att.getPosDegrees()) + " (degrees)");
         writeLine(out, COMMENT
               + " positioner id|x|y|source id|name|RA|Dec|magnitude|type|priority");
         for (Positioner positioner : block.getModel().getPositioners()) {
            final MegaraSource source = block.getSource(positioner);
            // An unassigned positioner is parked at its patrol centre.
            final Vector2 position = source == null ? positioner.getCenter()
                  : positioner.getTarget();
            String line = join(positioner.getId(), format(position.getX()),
                  format(position.getY()));
            if (source != null) {
               line = join(line, describe(source));
            }
            writeLine(out, line);
         }
      } catch (IOException e) {
         LOGGER.error("Configuration plan " + file + " not written: " + e.getMessage());
         return false;
      }
      LOGGER.info("Configuration plan of block " + blockId + " written to " + file);
      return true;
   }

   /**
    * Notifies the listeners unless notifications are held.
    */
   private void fireChange() {
      if (!_fireEnabled) {
         return;
      }
      final ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener listener : _listeners.getListeners(ChangeListener.class)) {
         listener.stateChanged(event);
      }
   }

   private void put(MegaraSource source) {
      add(source);
      _sources.add(source);
      _sourcesById.put(source.getId(), source);
   }

   private void readBlock(String[] fields, Map<Integer, MegaraBlock> blocks)
         throws MalformedLineException {
      checkFieldCount(fields, BLOCK_FIELDS, "A block line");
      final int id = toInt(fields[1], "block id");
      final double ra = toDouble(fields[2], "RA");
      final double dec = toDouble(fields[3], "Dec");
      final double pa = toDouble(fields[4], "PA");
      if (blocks.containsKey(id) || _blocksModel.get(id) != null) {
         throw new MalformedLineException("duplicate block id " + id);
      }
      final Attitude attitude = new Attitude(Math.toRadians(ra),
            Math.toRadians(dec), Math.toRadians(pa));
      blocks.put(id, new MegaraBlock(id, new SatelliteAttitude(
            attitude.toQuaternion(), CoordinateFrame.EQUATORIAL)));
   }

   private void readSource(String[] fields, Map<Integer, MegaraBlock> blocks,
         Map<Integer, MegaraSource> sources) throws MalformedLineException {
      checkFieldCount(fields, SOURCE_FIELDS, "A source line");
      final int id = toInt(fields[0], "source id");
      final double ra = toDouble(fields[2], "RA");
      final double dec = toDouble(fields[3], "Dec");
      final double magnitude = toDouble(fields[4], "magnitude");
      final int priority = toInt(fields[6], "priority");
      if (sources.containsKey(id) || _sourcesById.containsKey(id)) {
         throw new MalformedLineException("duplicate source id " + id);
      }
      final MegaraSource source = new MegaraSource(id, fields[1], ra, dec,
            magnitude, fields[5], priority, fields[9]);

      final String blockField = fields[7];
      final String positionerField = fields[8];
      if (blockField.isEmpty() != positionerField.isEmpty()) {
         throw new MalformedLineException(
               "the block id and the positioner id must be both given or both empty");
      }
      if (!blockField.isEmpty()) {
         final int blockId = toInt(blockField, "block id");
         final int positionerId = toInt(positionerField, "positioner id");
         final MegaraBlock block = blocks.get(blockId);
         if (block == null) {
            throw new MalformedLineException("unknown block id " + blockId
                  + " (no block line before)");
         }
         final Positioner positioner = block.getModel().getPositioner(positionerId);
         if (positioner == null) {
            throw new MalformedLineException("unknown positioner id " + positionerId);
         }
         final MegaraSource holder = block.getSource(positioner);
         if (holder != null) {
            throw new MalformedLineException("positioner " + positionerId
                  + " of block " + blockId + " already holds source " + holder.getId());
         }
         block.add(source, positionerId);
      }
      sources.put(id, source);
   }

   private static void checkFieldCount(String[] fields, int expected, String what)
         throws MalformedLineException {
      if (fields.length != expected) {
         throw new MalformedLineException(what + " has " + expected
               + " fields, found " + fields.length);
      }
   }

   private static int toInt(String field, String what) throws MalformedLineException {
      try {
         return Integer.parseInt(field);
      } catch (NumberFormatException e) {
         throw new MalformedLineException(what + " is not an integer: '" + field + "'");
      }
   }

   private static double toDouble(String field, String what)
         throws MalformedLineException {
      try {
         final double value = Double.parseDouble(field);
         if (!Double.isNaN(value) && !Double.isInfinite(value)) {
            return value;
         }
      } catch (NumberFormatException e) {
         // Reported below
      }
      throw new MalformedLineException(what + " is not a number: '" + field + "'");
   }

   /**
    * Logs the reason of a refused load and shows it when there is a screen.
    */
   private static void refuse(String message) {
      LOGGER.error("Catalog not loaded. " + message);
      if (!GraphicsEnvironment.isHeadless()) {
         JOptionPane.showMessageDialog(null, message, "Catalog not loaded",
               JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * @return id, name, RA, Dec (equatorial degrees), magnitude, type and priority of the source
    */
   private static String describe(MegaraSource source) {
      // The sky pane may have moved the vector to another frame: it is read in equatorial.
      final SkyVector v = source.getPointingVector().copy();
      v.mTo(CoordinateFrame.EQUATORIAL);
      final SkyDirection dir = new SkyDirection(v);
      return join(source.getId(), source.getName(), format(dir.getRaDegrees()),
            format(dir.getDecDegrees()),
            format(source.getMagnitude().getValue()), source.getType(),
            source.getPriority());
   }

   /**
    * @return the pointing of the block in the equatorial frame
    */
   private static Attitude pointing(MegaraBlock block) {
      return new Attitude(block.getModel().getAttitude().to(CoordinateFrame.EQUATORIAL));
   }

   private static String format(double value) {
      // A value that rounds to zero from below would read "-0".
      final String text = NUMBER_FORMAT.format(value);
      return "-0".equals(text) ? "0" : text;
   }

   private static String join(Object... fields) {
      final StringBuilder sb = new StringBuilder();
      for (int i = 0; i < fields.length; i++) {
         if (i > 0) {
            sb.append(FormatUtils.CATALOG_SEP);
         }
         sb.append(fields[i]);
      }
      return sb.toString();
   }

   private static void writeLine(BufferedWriter out, String line) throws IOException {
      out.write(line);
      out.newLine();
   }

   /**
    * A line of a catalog file that cannot be read; the message is the reason.
    */
   private static class MalformedLineException extends Exception {

      private static final long serialVersionUID = 1L;

      MalformedLineException(String reason) {
         super(reason);
      }
   }

}
