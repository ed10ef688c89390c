/*
 * Reads constellation names and boundary vertices from two classpath text files and builds, on
 * first request, one shared composite holding a Constellation polygon per abbreviation.
 * getInstance opens both resources and passes readers to the private constructor. The constructor
 * maps abbreviations to full names, then groups boundary points by abbreviation. Finally it adds
 * one polygon per group in order of first appearance. I/O errors are printed, not thrown.
 */
package es.renrinia.megara.fmat.util;

import es.renrinia.megara.fmat.conf.ColorScheme;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SkyDirection;
import es.renrinia.megara.fmat.math.SkyVector;
import es.renrinia.megara.fmat.region.sky.SkyDrawableComposite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection containing all the sky constellations.
 * Singleton fashion.
 */
public class Constellations extends SkyDrawableComposite {

  /**
   * Created on the first getInstance call and returned unchanged afterwards.
   */
  private static Constellations _instance = null;

  public static Constellations getInstance() {
    if(_instance == null) {
      try {
        // Input streams for getting the inner resource files
        InputStream isConstellations = Constellations.class.getResourceAsStream("/es/renrinia/megara/fmat/Constellations.txt");
        InputStream streamBoundaries = Constellations.class.getResourceAsStream("/es/renrinia/megara/fmat/ConstellationBoundaries.txt");

        BufferedReader readerConst = new BufferedReader(new InputStreamReader(isConstellations));
        BufferedReader readerBound = new BufferedReader(new InputStreamReader(streamBoundaries));

        // The constructor consumes both readers completely, so closing them afterwards is safe for
        // the instance.
        _instance = new Constellations(readerConst, readerBound);
        _instance.setColor(ColorScheme.getInstance().constellations);
        readerBound.close();
        readerConst.close();
        isConstellations.close();
        streamBoundaries.close();

      } catch(IOException e) {
        e.printStackTrace();
      }
    }

    return _instance;
  }

  private Constellations(BufferedReader constelationsReader, BufferedReader constelationsBoundariesReader) {

    super();

    try {

      String line = "";
      String constelationName = "";
      String constellationAbrev = "";
      Map<String, String> constAbrevAndNames = new LinkedHashMap<String, String>();
      while((line = constelationsReader.readLine()) != null) {
        // The names file has the abbreviation in the first three characters and the full name from
        // the fifth on, e.g. "ABC Some Name" maps "ABC" to "Some Name". A line shorter than four
        // characters throws.
        constellationAbrev = line.substring(0, 3).trim().toUpperCase();
        constelationName = line.substring(4).trim();
        constAbrevAndNames.put(constellationAbrev, constelationName);
      }
     
      // LinkedHashMap keeps the order in which abbreviations first appear, which fixes the order
      // polygons are added and vertices listed.
      Map<String, List<SkyVector>> tempMap = new LinkedHashMap<String, List<SkyVector>>();
      while((line = constelationsBoundariesReader.readLine()) != null) {

        // Each boundary line holds whitespace-separated RA and Dec in degrees and an abbreviation.
        // They are converted to radians and then to an equatorial unit vector.
        String [] tokens = line.split("[\\s]+");
        Double ra = Math.toRadians(Double.valueOf(tokens[0].trim()));
        Double dec = Math.toRadians(Double.valueOf(tokens[1].trim()));
        constellationAbrev = tokens[2].trim().toUpperCase();
        if(!tempMap.containsKey(constellationAbrev)) {
          tempMap.put(constellationAbrev, new ArrayList<SkyVector>());
        }
        SkyVector v = new SkyDirection(ra, dec, CoordinateFrame.EQUATORIAL).toVector();
        tempMap.get(constellationAbrev).add(v);

      }

      for(String key : tempMap.keySet()) {

        // If an abbreviation has no entry in the names file, the full name is null.
        Constellation constellation = new Constellation(
            tempMap.get(key), 
            constAbrevAndNames.get(key), key);
        this.add(constellation);
      }

    } catch(IOException e) {
      e.printStackTrace();
    }
  }
}
