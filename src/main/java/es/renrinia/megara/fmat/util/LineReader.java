package es.renrinia.megara.fmat.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a text file or stream line by line.
 */
public class LineReader implements Closeable {

  private final BufferedReader _reader;

  /**
   * Open a file.
   * 
   * @param filePath Path of the file
   * @throws FileNotFoundException if the file cannot be opened
   */
  public LineReader(String filePath) throws FileNotFoundException {
    _reader = new BufferedReader(new FileReader(filePath));
  }

  /**
   * Read from a stream, such as a class path resource.
   * 
   * @param is The stream
   * @throws IOException if there is no stream (a resource that was not found)
   */
  public LineReader(InputStream is) throws IOException {
    if (is == null) {
      throw new IOException("No input stream to read lines from");
    }
    _reader = new BufferedReader(new InputStreamReader(is));
  }

  /**
   * Read the next line.
   * 
   * @return The line without its terminator, or null at the end
   * @throws IOException on a read error
   */
  public String readLine() throws IOException {
    return _reader.readLine();
  }

  /**
   * Close the underlying file or stream.
   */
  @Override
  public void close() throws IOException {
    _reader.close();
  }
}
