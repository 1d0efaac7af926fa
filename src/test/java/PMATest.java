import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class PMATest {
  @Test
  void extractZipWritesTheEntriesIntoTheWorkingDirectory() throws Exception {
    File dir = new File("target/pma-extract");
    dir.mkdirs();
    File zip = new File("target/pma-update.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("target/pma-extract/sub/"));
      out.putNextEntry(new ZipEntry("target/pma-extract/sub/new.txt"));
      out.write("updated".getBytes("UTF-8"));
    }
    PMA.extractZip(zip.getPath());
    assertEquals("updated", new String(Files.readAllBytes(new File(dir, "sub/new.txt").toPath()), "UTF-8"));
  }
}
