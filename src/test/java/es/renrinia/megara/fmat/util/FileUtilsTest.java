package es.renrinia.megara.fmat.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FileUtilsTest {

  @Test
  public void failuresReachTheCaller() {
    // Neither a file nor a classpath resource.
    assertNull(FileUtils.getReaderFrom("no-such-file-or-resource.txt"));
    // Nothing serves FTP on this machine.
    assertFalse(FileUtils.downloadFile("localhost", "/", "a.zip", "target", true));
  }
}
