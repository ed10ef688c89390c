/*
 * Checks that SourceCatalog reads pipe-separated catalog files, saves its state and reads it back,
 * refuses a malformed file without keeping any part of it, and writes a configuration plan for one
 * block; the last test covers CatalogSelectionModel telling its observers. The catalog puts its
 * blocks into the BlocksModel from getInstance, which setUp and tearDown both clear so blocks from
 * one test never reach another. setUp places source 7 on the sky through a probe block with the
 * same attitude as the file's BLOCK line, so its RA and Dec map back to a known focal-plane point.
 */
package es.renrinia.megara.fmat.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.math.Attitude;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.Vector2;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.positioners.Positioner;
import es.renrinia.megara.fmat.schedule.MegaraBlock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourceCatalogTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   private final BlocksModel blocks = BlocksModel.getInstance();

   private SourceCatalog catalog;

   /** Focal-plane position of source 7: half the patrol radius from positioner 1's centre. */
   private Vector2 target;

   /** The test file: block 1, source 7 on positioner 1 and source 8 unassigned. */
   private String content;

   @Before
   public void setUp() {
      blocks.clear();
      catalog = new SourceCatalog("test", blocks);
      // The attitude (10, 20 and 30 degrees) matches the BLOCK line written below, so the RA and
      // Dec computed through this probe land on target again once the file's block is built.
      MegaraBlock probe = new MegaraBlock(1, new SatelliteAttitude(new Attitude(
            Math.toRadians(10), Math.toRadians(20), Math.toRadians(30))
                  .toQuaternion(), CoordinateFrame.EQUATORIAL));
      Positioner p1 = probe.getModel().getPositioner(1);
      // target lies the configured positioner radius along focal-plane x from positioner 1's
      // centre; the plan test expects these exact x and y in positioner 1's line.
      target = p1.getCenter().add(new Vector2(
            PropertiesModel.getInstance().getPositionerRadius(), 0));
      SkyDirection d = new SkyDirection(probe.getModel().focalPlaneToSky(target));
      // Source lines have ten pipe-separated fields: id, name, RA, Dec, magnitude, type, priority,
      // block, positioner and comment, as the later assertions read them back. The spaces around
      // "7" and "NGC 1" must be trimmed, since the name is expected as "NGC 1"; source 8 leaves
      // block, positioner and comment empty.
      content = "# user catalog\n\nBLOCK|1|10|20|30\n"
            + "7 | NGC 1 |" + d.getRaDegrees() + "|" + d.getDecDegrees()
            + "|12.5|galaxy|2|1|1|bright one\n"
            + "8|star 8|10.01|20.01|14|star|1|||\n";
   }

   @After
   public void tearDown() {
      blocks.clear();
   }

   /**
    * Each call makes a new file in the TemporaryFolder, which JUnit removes after the test.
    */
   private File write(String text) throws IOException {
      File file = folder.newFile();
      Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
      return file;
   }

   @Test
   public void loadsAndSavedFileLoadsBackTheSameBlocksAndAssignments() throws IOException {
      assertTrue(catalog.loadCatalog(write(content)));
      MegaraSource loaded = catalog.getSource(7);
      assertEquals("NGC 1", loaded.getName());
      // An empty last field reads as an empty comment, not as null.
      assertEquals("", catalog.getSource(8).getComment());
      // Sources keep file order: source 8, the second source line, is at index 1.
      assertSame(catalog.getSource(8), catalog.getSources().get(1));
      File saved = folder.newFile("state.maf");
      catalog.toFile(saved);

      // With the blocks cleared and a new catalog, block 1 and the assignment can only come from
      // what toFile wrote.
      blocks.clear();
      SourceCatalog reloaded = new SourceCatalog("again", blocks);
      assertTrue(reloaded.loadCatalog(saved));

      assertEquals(1, blocks.size());
      Attitude att = new Attitude(blocks.get(1).getModel().getAttitude());
      assertEquals(10, att.getRaDegrees(), 1e-6);
      assertEquals(20, att.getDecDegrees(), 1e-6);
      assertEquals(30, att.getPosDegrees(), 1e-6);
      assertEquals(2, reloaded.size());
      MegaraSource s7 = reloaded.getSource(7);
      assertSame(blocks.get(1), s7.getBlock());
      assertEquals(1, s7.getBlock().getPositioner(s7).getId());
      // Directions are compared by the angle between them, zero within 1e-9 radians, so any loss
      // in the saved RA and Dec would show.
      assertEquals(0, s7.getPointingVector().angle(loaded.getPointingVector()), 1e-9);
      assertEquals(12.5, s7.getMagnitude().getValue(), 0);
      assertEquals("galaxy", s7.getType());
      assertEquals(2, s7.getPriority());
      assertEquals("bright one", s7.getComment());
      assertFalse(reloaded.getSource(8).isAssigned());
   }

   @Test
   public void malformedLineIsRefusedAndNothingIsAdded() throws IOException {
      // Every case starts with the same valid BLOCK line, so only the source lines can cause the
      // refusal.
      String block = "BLOCK|1|10|20|30\n";
      String[] bad = { "8|star|10|20|14|star|1||\n", // nine fields
            "8|star|ten|20|14|star|1|||\n", // RA not a number
            "8|star|10|20|14|star|1|||\n8|twin|10|20|14|star|1|||\n", // duplicate id
            "8|star|10|20|14|star|1|2|1|\n", // unknown block
            "8|star|10|20|14|star|1|1|100000|\n", // unknown positioner
            "8|star|10|20|14|star|1|1||\n", // positioner id missing
            "8|star|10|20|14|star|1|1|1|\n9|other|10|20|14|star|1|1|1|\n" }; // positioner taken
      // One catalog is reused, and after each refused load both it and the blocks must be empty:
      // nothing read before the bad line, not even the BLOCK line, may be kept.
      for (String line : bad) {
         // The bad text is the assertion message, so a failure names its case.
         assertFalse(line, catalog.loadCatalog(write(block + line)));
         assertEquals(line, 0, catalog.size());
         assertEquals(line, 0, blocks.size());
      }
   }

   @Test
   public void configurationPlanListsEveryPositioner() throws IOException {
      assertTrue(catalog.loadCatalog(write(content)));
      File plan = folder.newFile("megara-cb1.txt");
      // With a block id, toFile writes that block's plan and reports whether it did; block 42 is
      // never loaded, so the last call must return false.
      assertTrue(catalog.toFile(plan, 1));

      List<String> lines = Files.readAllLines(plan.toPath(), StandardCharsets.UTF_8);
      List<Positioner> positioners = blocks.get(1).getModel().getPositioners();
      int header = 0;
      // The header is every leading line that starts with "#"; its second line must name the
      // block.
      while (lines.get(header).startsWith("#")) {
         header++;
      }
      assertTrue(lines.get(1).contains("Block: 1"));
      // After the header there is one line per positioner of the block's model, holding a source
      // or not.
      assertEquals(positioners.size(), lines.size() - header);

      // Positioner 1, which holds source 7, comes first with ten fields: its id, the x and y of
      // target, then the source id and name.
      String[] assigned = lines.get(header).split("\\|");
      assertEquals(10, assigned.length);
      assertEquals("1", assigned[0]);
      assertEquals(target.getX(), Double.parseDouble(assigned[1]), 1e-6);
      assertEquals(target.getY(), Double.parseDouble(assigned[2]), 1e-6);
      assertEquals("7", assigned[3]);
      assertEquals("NGC 1", assigned[4]);

      Positioner second = positioners.get(1);
      // String.split drops trailing empty strings, so the line of a positioner with no source
      // splits into its id and coordinates only; here the second positioner in model order, whose
      // x is its centre's.
      String[] parked = lines.get(header + 1).split("\\|");
      assertEquals(3, parked.length);
      assertEquals(Integer.toString(second.getId()), parked[0]);
      assertEquals(second.getCenter().getX(), Double.parseDouble(parked[1]), 1e-6);

      assertFalse(catalog.toFile(folder.newFile(), 42));
   }

   @Test
   public void selectionResetTellsTheObservers() {
      // Final so the anonymous observer can add each notification argument to it.
      final List<Object> told = new ArrayList<Object>();
      CatalogSelectionModel selection = new CatalogSelectionModel();
      selection.addObserver(new Observer() {
         @Override
         public void update(Observable o, Object arg) {
            told.add(arg);
         }
      });
      MegaraSource source = new MegaraSource(1, "a", 10, 20, 12, "star", 1, "");
      // reset must notify exactly once, with the new source as the argument.
      selection.reset(source);
      assertEquals(1, told.size());
      assertSame(source, told.get(0));
   }

}
