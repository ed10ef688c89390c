package es.renrinia.megara.fmat.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All paths are derived from the user home plus ".fmat". Nothing on disk is created by these
 * constants.
 */
public class FileUtils {

  private static final Logger LOGGER = LoggerFactory.getLogger(FileUtils.class);

  /**
   * Newline character.
   */
  public static final String NewLine = System.getProperty("line.separator");

  /**
   * Windows newline character.
   */
  public static final String WindowsNewLine = "\r\n";
    
  /**
   * Decimal format.
   * 
   * Two decimals places.
   */
  public static final DecimalFormat decimalFormat2places = new DecimalFormat("0.00");

  
  /**
   * File path separator.
   */
  public static final String pathSeparator = System.getProperty("file.separator", "\n");
  
  /**
   * Default user home.
   */
  public static final String home = System.getProperty("user.home");
 
  /**
   * fmat default home path.
   */
  private static final String fmat_home = home + pathSeparator + ".fmat";

  /**
   * fmat default catalog  path.
   */
  private static final String fmat_catalog_home = fmat_home + pathSeparator + "catalogs";
  
  /**
   * fmat default data path.
   */
  private static final String fmat_data_home = fmat_home + pathSeparator + "data";

  /**
   * fmat default data zone for temporal horizons downloads.
   */
  private static final String fmat_horizons_home = fmat_data_home + 
      pathSeparator + "horizons" + pathSeparator;
  
  
  /**
   * Properties configuration file.
   */
  private static final String fmat_props_file = fmat_home + pathSeparator + "fmat.props";
  
  /**
   * Properties configuration file reference resource.
   */
  private static final String default_props_resource = "/es/renrinia/megara/fmat/fmat.conf";
  
  
  /**
   * Positioners keys files.
   */
  private static final String positionerIdFileName = "fmatPositionerIds.dat";
  
  /**
   * Positioner Keys reference resource.
   */
  private static final String default_positionerId_resource = "/es/renrinia/megara/fmat/" + positionerIdFileName;
  
  /**
   * Default home directory to locate the positioners identifiers file.
   */
  private static final String default_positionerIdFilePath = fmat_home + pathSeparator + positionerIdFileName;
  
  /**
   * Default home directory to generated plans.
   */
  private static final String default_plan_generation_dir = fmat_home + pathSeparator + "plans";

  /**
   * Default layout path.
   */
  private static final String default_layout_path = fmat_home + pathSeparator + "fmatLayout"; 

  
  /**
   * File choose location file.
   */
  private static final String file_chooser_location = "fmatFileChooser.dat";
  
  /**
   * File choose location file name resource.
   */
  private static final String default_file_chooser_location_resources = "/es/renrinia/megara/fmat/"+file_chooser_location;
  
  /**
   * Default full path for the file choser location file. 
   */
  private static final String default_file_chooser_location_path = fmat_home + pathSeparator + file_chooser_location;
  
  
  /**
   * Recognized MEGARA file assignment extension.
   */
  public static final String megara_assignation_extension = ".maf";
  
  /**
   * User manur file name.
   */
  private static final String file_user_manual_name = "TEC_MEG_174-FMAT.pdf";
  
  /**
   * User manual resource.
   */
  private static final String file_user_manual_location_resources = "/es/renrinia/megara/fmat/"+file_user_manual_name;

  /**
   * Target location for the user manual.
   */
  private static final String file_user_manual_location_path = fmat_home + pathSeparator + file_user_manual_name;

  /**
   * 
   * @return the fmat user home directory.
   */
  public static String getFmatHome() {
    return fmat_home;
  }
  
  /**
   * 
   * @return fmat default ".props" file resource name
   */
  public static String getDefaultPropsResource() {
    return default_props_resource;
  }
  
  /**
   * 
   * @return fmat default ".props" file full path file.
   */
  public static String getFmatPropsFilePath() {
    return fmat_props_file;
  }
  
  /**
   * 
   * @return the catalog home dir for fmat.
   */
  public static String getCatalogHome() {
    return fmat_catalog_home;
  }
  
  public static String getFmtPositionerIdentifierFilePath() {
    return default_positionerIdFilePath;
  }
  
  public static String getFmtPositionerIdentifierResource() {
    return default_positionerId_resource;
  }

  public static String getFmtfileChooserLocationFilePath() {
    return default_file_chooser_location_path;
  }
  
  public static String getFmtfileChooserLocationResource() {
    return default_file_chooser_location_resources;
  }
  
  public static String getFmatfileUserManualLocationFilePath() {
    return file_user_manual_location_path;
  }
  
  public static String getFmatfileUserManualLocationResource() {
    return file_user_manual_location_resources;
  }
  
  /**
   * 
   * @return the data home directory within fmat home.
   */
  public static String getDataHomeDir() {
    return fmat_data_home;
  }
 
  /**
   * 
   * @return a temporal directory in order to store horizons.
   */
  public static String getTemporalHorizonsDir() {
    return fmat_horizons_home;
  }
  
  /**
   * 
   * @return default directory in which to generate observing plans.
   */
  public static String getDefaultGenerationPlanDir() {
    return default_plan_generation_dir;
  }

  /**
   * Get a resource as file.
   * 
   * @param resource 
   *            The name of the resource.
   * @param filePath
   *            The full path file location of the resource.
   * @param temporal
   *            If the file keep location is temporal or permanent.
   */
  public static File getResourceAsFile(String resource, String filePath, boolean temporal) {
    // Copies the classpath resource to filePath. On a copy failure the stack trace is printed and
    // the File is still returned, so callers should check that it exists.
    URL inputUrl = FileUtils.class.getResource(resource);
    File dest = new File(filePath);
    if(temporal){
      // Deletion is registered before copying, so the file is removed at normal JVM exit whether
      // or not the copy succeeded.
      dest.deleteOnExit();
    }
    try {
      org.apache.commons.io.FileUtils.copyURLToFile(inputUrl, dest);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return dest;
  }
  
  /**
   * Get a BufferedReader from a filePath.
   * 
   * @param fileOrResource
   * @return
   */
  public static BufferedReader getReaderFrom(String fileOrResource) {
    BufferedReader result = null;
    try {
      // An existing file path takes precedence over a classpath resource of the same name. Returns
      // null if the file cannot be opened or there is no such resource.
      File f = new File(fileOrResource);
      if(f.exists()) {
        result = new BufferedReader(new FileReader(f));
      } else {
        InputStream is = FileUtils.class.getResourceAsStream(fileOrResource);
        if(is != null) {
          result = new BufferedReader(new InputStreamReader(is));
        }
      }
    } catch(FileNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }
  
  
  /**
   * Retrieve a binary file from the jar file resources directory.
   * 
   * @param resourceName
   *            The resource location of the file to be copied.
   * @param targetDirectory
   *            The directory where the file is written.
   * @param resource
   *            Not used.
   * @throws Exception
   *             Will contain a message giving some context as to what went wrong.
   * @return True if a resource name was given and the file was copied, false otherwise.
   */
  public static boolean retreiveBinaryFileFromJar(String resourceName, String targetDirectory, Object resource)
      throws Exception {
    boolean found = false;
    
    if(resourceName != null) {
      
      // Read from resource
      InputStream is = FileUtils.class.getResourceAsStream(resourceName);
      
      if(is == null) {
        throw new Exception("Resource " + resourceName + " was not found.");
      }

      // The target name is everything from the last '/' of resourceName onward. For example,
      // "/a/b.dat" with "/tmp" gives "/tmp//b.dat". resourceName must contain '/'.
      OutputStream fos = null;
      try {
        fos = new FileOutputStream(targetDirectory + File.separator + 
              resourceName.substring(resourceName.lastIndexOf('/'), resourceName.length()));
        byte[] buffer = new byte[1024];
        int bytesRead;
        long totalBytes = 0;
        // Copies in 1 KB chunks. totalBytes only feeds the console message.
        while((bytesRead = is.read(buffer)) != -1) {
          totalBytes = totalBytes + bytesRead;
          fos.write(buffer, 0, bytesRead);
        }
        System.out.println("Read bytes: " + totalBytes);
        fos.flush();
      } finally {
        is.close();
        if(fos != null) fos.close();
      }
      found = true;
    } else {
      found = false;
    }
    return found;
  }
 
  
  /**
   * Get a Line reader from a filePath.
   * 
   * @param fileOrResource
   *            Either a path file or resource.
   * @return A line reader.
   */
  public static LineReader getLineReaderFrom(String fileOrResource) {
    LineReader result = null;
    try {
      // Uses the same file-before-resource precedence as getReaderFrom. Any IOException from
      // LineReader leaves the result null.
      File f = new File(fileOrResource);
      if(f.exists()) {
        result = new LineReader(fileOrResource);
      } else {
        result = new LineReader(FileUtils.class.getResourceAsStream(fileOrResource));
      }
    } catch(FileNotFoundException e) {
      e.printStackTrace();
    } catch(IOException e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Check if the service is available
   * @param url
   * @return
   */
  public static boolean isAvailable(String url) {
    // Counts the service as available once a connection opens. No response content or status is
    // examined.
    boolean available = false;
    try {
      final URL apiUrl = new URL(url);
      final URLConnection connection = apiUrl.openConnection();
      connection.connect();
      LOGGER.info("Service " + url + " available");
      available = true;
    } catch(final MalformedURLException e) {
      LOGGER.warn("Bad URL: " + url);
      available = false;
    } catch(final IOException e) {
      LOGGER.warn("URL " + url + " unavailable");
      available = false;
    }

    return available;
  }
  
  /**
   * Create a dir if it not exists.
   * 
   * @param pathDir
   */
  public static void createDirIfNotExists(String pathDir) {
    File dir = new File(pathDir);
    if(!dir.exists()) {
      // mkdirs also creates missing parents. Its result is ignored, so the directory may still be
      // absent afterwards.
      dir.mkdirs();
    }
  }
  
  /**
   * Check if a path file exists.
   * 
   * @param filePath The file path
   * @return
   */
  public static boolean pathExists(String filePath) {
    File f = new File(filePath);
    return f.exists();
  }

  /**
   * Check if the path is effectively is a file.
   * 
   * @param filePath The file path
   * @return
   */
  public static boolean isFile(String filePath) {
    File f = new File(filePath);
    return f.isFile();
  }
  
  /**
   * Check if the path is a directory.
   * 
   * @param filePath The file path
   * @return
   */
  public static boolean isDirectory(String filePath) {
    File f = new File(filePath);
    return f.isDirectory();
  }
  
  /**
   * Rename a file 
   * 
   * @param filePath Full path file to be renamed.
   * @param newName  New name for the file to be renamed.
   * @return
   */
  public static boolean renameFile(String filePath, String newName) {
    boolean result = false;
    // The new name is placed in the same parent directory. Returns false when the path is missing,
    // is a directory, or renameTo fails.
    if ( pathExists(filePath) && isFile(filePath)) {
      File file = new File(filePath);
      String parentDir = file.getParent();
      String renamePath = parentDir + FileUtils.pathSeparator + newName;
      result = file.renameTo(new File(renamePath));
    }
    return result;
  }
  
  
  /**
   * Try to backup a file.
   * 
   * The file is renamed by adding a suffix.
   *  
   * @param filePath A full path for the file to be replaced.
   * @return
   */
  public static boolean backupFile(String filePath) {
  
    boolean result = false;
    
    if( pathExists(filePath) && isFile(filePath)) {
      File file = new File(filePath);
      Calendar cal = Calendar.getInstance(); // creates calendar
      Date now = new Date();
      cal.setTime(now); // sets calendar time/date
      String year=  Integer.toString( cal.get(Calendar.YEAR));
      String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
      String day= Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
      String hour= Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
      String min= Integer.toString(cal.get(Calendar.MINUTE));
      String sec= Integer.toString(cal.get(Calendar.SECOND));
      // The suffix is a dot followed by year, month (1-12), day, hour (0-23), minute and second,
      // concatenated.
      String suffix = "." + year + month + day + hour + min + sec;
      String newName = file.getName() + suffix;
      LOGGER.info("Renaming " + file.getAbsolutePath() + 
                          " to " + newName);
      result = renameFile(file.getAbsolutePath(), newName);
    }
     return result;
  }
  
  
  /**
   * Download a file from an FTP server using an anonymous login.
   * 
   * @param server
   * @param dir
   * @param zipFileName
   * @param toDir
   * @param passiveFtp
   * @return true if the file was retrieved, false if the connection, the login or the retrieval
   *         failed
   */
  public static boolean downloadFile(String server, String dir, String zipFileName, String toDir, boolean passiveFtp) {

    // Logs in anonymously with an empty password. Any exception is printed, and the caller is told
    // by the result.
    FTPClient client = new FTPClient();
    // stream used to store the file being read
    OutputStream fos = null;
    boolean retrieved = false;
    
    try {
      
      // Assuming a anonymous connection 
      client.connect(server);
      if (!client.login("anonymous", "")) {
        throw new IOException("Anonymous login refused by " + server + ": " + client.getReplyString());
      }
      
      // The transfer mode is chosen after connect because the FTP client resets it to active on
      // each connection.
      if (passiveFtp) {
        client.enterLocalPassiveMode();
      } else {
        client.enterLocalActiveMode();
      }
   
      System.out.println("Remote system is " + client.getSystemType()); 
      
      // Change the directory
      client.changeWorkingDirectory(dir);
      System.out.println("Current directory is " + client.printWorkingDirectory());
      
      // Binary type keeps the archive bytes from being altered by ASCII line-ending conversion.
      client.setFileType(FTP.BINARY_FILE_TYPE);
      client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);

      // Target file to be read
      fos = new FileOutputStream(toDir + File.separator + zipFileName);

      retrieved = client.retrieveFile(zipFileName, fos);

      // Close the stream
      fos.close();
      client.logout();
      client.disconnect();
    }catch(Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if(fos!=null) fos.close();
        if(client.isConnected()) client.disconnect();
      } catch(IOException e) {
        e.printStackTrace();
      }
    }
    return retrieved;
  }
  
  /**
   * Unzip the file
   * @param zipFile
   * @return true if every entry was unpacked, false if the extraction stopped on an error
   */
  public static boolean unzip(String zipFile, String dir, String dir2){

    // Directory entries are created under dir2, while file entries are written under dir. File
    // parents are not created here, so each file entry's directory must already exist under dir.
    final int BUFFER_SIZE = 2048;

    FileInputStream fis = null;
    BufferedOutputStream dest = null;
    boolean unpacked = false;
    
    try {
        // The trailing separator lets resolveZipEntry join base and entry name by plain
        // concatenation.
        dir = dir.concat(File.separator);
        dir2 = dir2.concat(File.separator);
        fis = new FileInputStream(zipFile);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry entry;
        while((entry = zis.getNextEntry()) != null) {
            if(entry.isDirectory()) {
                resolveZipEntry(dir2, entry.getName()).mkdirs();
                continue;
            } else {
                int count;
                byte data[] = new byte[BUFFER_SIZE];
                FileOutputStream fos = new FileOutputStream(resolveZipEntry(dir, entry.getName()));
                dest = new BufferedOutputStream(fos, BUFFER_SIZE);
                while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
            }
        }
        zis.close();
        unpacked = true;
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
      try {
        if(dest!=null) dest.close();
        if(fis!=null) fis.close();
      } catch(IOException e) {
        e.printStackTrace();
      }
    }
    return unpacked;
  }

  /**
   * Resolve a zip entry name against a base directory, ensuring that the
   * resulting file lies within that directory.
   */
  private static File resolveZipEntry(String baseDir, String entryName) throws IOException {
    // Canonical paths resolve ".." and symbolic links, so an entry such as "../x" that lands
    // outside base is rejected. Path.startsWith compares whole name elements, so "/tmp/out2" does
    // not count as inside "/tmp/out".
    File base = new File(baseDir).getCanonicalFile();
    File target = new File(baseDir + entryName).getCanonicalFile();
    if (!target.toPath().startsWith(base.toPath())) {
      throw new IOException("Zip entry is outside of the target directory: " + entryName);
    }
    return target;
  }

  /**
   * 
   * @return the default layout directory.
   */
  public static String getLayoutPath() {
    return default_layout_path;
  }
 
  /**
   * 
   * @return Megara assignation extension.
   */
  public static String getMegaraExtension() {
    return megara_assignation_extension;
  }
  
}
