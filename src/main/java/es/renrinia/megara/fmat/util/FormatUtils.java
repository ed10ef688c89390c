package es.renrinia.megara.fmat.util;

import java.awt.Font;
import java.text.DecimalFormat;

/**
 * Output format definitions.
 */
public class FormatUtils {

  /**
   * Float format 1 decimal place.
   */
  public static final DecimalFormat floatFormat1 = new DecimalFormat("###.#");

  /**
   * Float format two decimal places.
   */
  public static final DecimalFormat floatFormat2 = new DecimalFormat("###.##");

  /**
   * Float format three decimal places.
   */
  public static final DecimalFormat floatFormat3 = new DecimalFormat("###.###");

  /**
   * Float format four decimal places.
   */
  public static final DecimalFormat floatFormat4 = new DecimalFormat("###.####");

  /**
   * Float format five decimal places.
   */
  public static final DecimalFormat floatFormat5 = new DecimalFormat("###.#####");

  /**
   * Float format six decimal places.
   */
  public static final DecimalFormat floatFormat6 = new DecimalFormat("###.######");

  /**
   * Float format seven decimal places.
   */
  public static final DecimalFormat floatFormat7 = new DecimalFormat("###.#######");

  /**
   * Float scientific notation format one decimal place.
   */
  public static final DecimalFormat floatSciFormat1 = new DecimalFormat("0.#E0");

  /**
   * Float scientific notation format two decimal places.
   */
  public static final DecimalFormat floatSciFormat2 = new DecimalFormat("0.##E0");

  /**
   * Float scientific notation format three decimal places.
   */
  public static final DecimalFormat floatSciFormat3 = new DecimalFormat("0.###E0");

  /**
   * Float scientific notation format four decimal places.
   */
  public static final DecimalFormat floatSciFormat4 = new DecimalFormat("0.####E0");

  /**
   * Float scientific notation format five decimal places.
   */
  public static final DecimalFormat floatSciFormat5 = new DecimalFormat("0.#####E0");

  /**
   * Float scientific notation format six decimal places.
   */
  public static final DecimalFormat floatSciFormat6 = new DecimalFormat("0.######E0");

  /**
   * Float scientific notation format seven decimal places.
   */
  public static final DecimalFormat floatSciFormat7 = new DecimalFormat("0.#######E0");
  
  
  /**
   * Font Courier size 8 
   */
  public static final Font courier8Font = new Font("Courier", Font.PLAIN, 8);

  /**
   * Font Courier size 10 
   */
  public static final Font courier10Font = new Font("Courier", Font.PLAIN, 10);

  /**
   * Font Arial size 8 
   */
  public static final Font arial8Font = new Font("Arial", Font.PLAIN, 8);

  /**
   * Font Arial size 10 
   */
  public static final Font arial10Font = new Font("Arial", Font.PLAIN, 10);

  
  /*
   * Catalog letter separation.
   */
  public static final String CATALOG_SEP = "|";
}
