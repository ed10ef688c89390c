/*
 * Builds the Hipparcos star catalog from a VOTable kept as a local cache file. The constructor
 * first calls vizierToFile, which downloads the table only when the file is absent. It then calls
 * loadFromFile to read the file into _voTable, turns each row into a HipparcosSource child and
 * drops the table. _voTable is shared scratch state between these methods, so the download must
 * run before the load.
 */
package es.renrinia.megara.fmat.catalog;

import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.ac.starlink.table.StarTable;
import uk.ac.starlink.table.StarTableFactory;
import uk.ac.starlink.table.StarTableOutput;
import uk.ac.starlink.table.TableFormatException;
import uk.ac.starlink.util.URLDataSource;

/**
 * Class for HIPPARCOS catalog
 * 
 */
public class HipparcosCatalog extends AbstractAstronomicalCatalog {
   /**
    * Logger instance
    */
   private static final Logger LOGGER = LoggerFactory
         .getLogger(HipparcosCatalog.class);

   // HIP, RA (ICRS), DE (ICRS), Vmag
   private static String hipparcosQueryUrl = "http://vizier.u-strasbg.fr/cgi-bin/votable?-source=I/239/hip_main&-c.u=deg&-out=HIP,RA(ICRS),DE(ICRS),Vmag&-out.max=unlimited&-out.form=VOTable";// $NON-NLS-0$

   private final static String _filename = FileUtils.getCatalogHome()
         + FileUtils.pathSeparator + "hipparcos" + ".vot";

   private static String FORMAT = "VOTable";

   private StarTable _voTable = null;

   public HipparcosCatalog() {

      // Download the catalog once and cache it locally
      vizierToFile();

      try {
         loadFromFile();
      } catch (IOException e) {
         // FIXME choose a decent exception.
         LOGGER.warn("There is no access to the Hipparcos catalog.");
         _voTable = null;
         return;
      }

      // If loadFromFile met a format error, _voTable is still null and no sources are added, but
      // the catalog name is still set.
      if (_voTable != null) {
         LOGGER.info("Loaded " + _voTable.getRowCount() + " Objects");
         long n = _voTable.getRowCount();
         for (int i = 0; i < n; i++) {
            HipparcosSource source = getSource(i);
            if (source != null) {
               this.add(source);
            }
         }
         // Releasing the table after conversion leaves only the source objects in memory.
         _voTable = null;
      }
      _catalogName = "I/239/hip_main";
      LOGGER.info("Loaded " + this.size() + " objects");
   }

   private void vizierToFile() {
      File f = new File(_filename);
      // An existing file is taken as a valid cache without checking its content, so a download
      // happens only on the first run.
      if (f.exists()) {
         return;
      }

      StarTableFactory factory = new StarTableFactory();
      URL url = null;
      try {
         LOGGER.info("Querying Vizier: " + hipparcosQueryUrl);
         url = new URL(hipparcosQueryUrl);
      } catch (MalformedURLException e1) {
         e1.printStackTrace();
      }

      try {
         // On a format or read failure _voTable stays null, and the check below skips writing the
         // file.
         _voTable = factory.makeStarTable(new URLDataSource(url), "voTable");
      } catch (TableFormatException e) {
         e.printStackTrace();
      } catch (IOException e) {
         LOGGER.warn("Catalog service is not responding. Try again later");
      }

      if (_voTable == null) {
         return;
      }

      StarTableOutput starOutput = new StarTableOutput();
      try {
         starOutput.writeStarTable(_voTable, _filename, FORMAT);
      } catch (TableFormatException e) {
         e.printStackTrace();
         // A table that cannot be written in the VOTable format also leaves no file behind.
         f.delete();
      } catch (IOException e) {
         // A partial file would be reused as the cache on every later start.
         e.printStackTrace();
         f.delete();
      }

      // Clearing here means the constructor always builds the sources from the file on disk, not
      // from the downloaded copy.
      _voTable = null;
   }

   private void loadFromFile() throws IOException {
      StarTableFactory factory = new StarTableFactory();
      try {
         // A format error is only printed, leaving _voTable null for the constructor to detect.
         _voTable = factory.makeStarTable(_filename, FORMAT);
      } catch (TableFormatException e) {
         e.printStackTrace();
      }

   }

   private HipparcosSource getSource(int row) {
      HipparcosSource result = null;

      Integer hip = null;
      Double ra = null;
      Double dec = null;
      Double magV = null;

      try {
         // Cells are read by position and follow the field order of the query (HIP, RA, Dec,
         // Vmag). Each cell is converted to text and then parsed.
         hip = Integer.parseInt(_voTable.getCell(row, 0).toString());
         ra = Double.parseDouble(_voTable.getCell(row, 1).toString());
         dec = Double.parseDouble(_voTable.getCell(row, 2).toString());
         magV = Double.parseDouble(_voTable.getCell(row, 3).toString());
      } catch (IOException e) {
         // A row that cannot be read is skipped.
         e.printStackTrace();
         return null;
      }

      PhotometricMagnitude mag = new PhotometricMagnitude(magV,
            PhotometricBand.V);
      // The frame sits between ra and dec here, matching this constructor's parameter order. The
      // superclass receives them as ra, dec, frame.
      result = new HipparcosSource(hip, ra, CoordinateFrame.EQUATORIAL, dec,
            mag);

      return result;
   }

}
