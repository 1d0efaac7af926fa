/*
 * Tests PMA's update step. extractZip writes a zip's entries at their paths under the working
 * directory. A real launcher run with flag=1 and an unreadable pmaUpdate.zip must keep the zip and
 * still start the main program; that run uses a separate JVM whose home and working directory are
 * a temporary folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PMATest {
  @Test
  void extractZipWritesTheEntriesIntoTheWorkingDirectory() throws Exception {
    File dir = new File("target/pma-extract");
    dir.mkdirs();
    File zip = new File("target/pma-update.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // Entry paths begin with target/pma-extract, so they resolve from the working directory; the
      // directory entry comes before its file.
      out.putNextEntry(new ZipEntry("target/pma-extract/sub/"));
      out.putNextEntry(new ZipEntry("target/pma-extract/sub/new.txt"));
      out.write("updated".getBytes("UTF-8"));
    }
    PMA.extractZip(zip.getPath());
    assertEquals("updated", new String(Files.readAllBytes(new File(dir, "sub/new.txt").toPath()), "UTF-8"));
  }

  // The launcher started as the README says, with flag=1 and a pmaUpdate.zip whose download broke off.
  @Test
  void anUpdateThatCannotBeExtractedIsKeptAndTheMainProgramStillStarts(@TempDir File run) throws Exception {
    File ini = new File(run, "MyPMAnimation/PMAnimation.ini");
    ini.getParentFile().mkdirs();
    Files.write(ini.toPath(), "a=0\nb=0\nflag=1\n".getBytes());
    File zip = new File(run, "pmaUpdate.zip");
    // Just the zip local-header signature with nothing after it.
    Files.write(zip.toPath(), "PK\3\4".getBytes());
    File main = new File(run, "PmaMain.exe");
    // A shell script named PmaMain.exe that leaves a file called started when it runs.
    Files.write(main.toPath(), "#!/bin/sh\necho started > started\n".getBytes());
    main.setExecutable(true);
    ProcessBuilder launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + run,
        "-cp", new File("target/classes").getAbsolutePath(), "PMA").directory(run).inheritIO();
    launcher.environment().remove("_JAVA_OPTIONS"); // it would set another user.home
    // The temporary folder goes first on PATH so PmaMain.exe is found there.
    launcher.environment().put("PATH", run + File.pathSeparator + System.getenv("PATH"));
    assertTrue(launcher.start().waitFor(60, TimeUnit.SECONDS));
    assertTrue(zip.exists());
    // The marker is polled up to 100 times, 50 ms apart.
    for (int i = 0; i < 100 && !new File(run, "started").exists(); i++) Thread.sleep(50);
    assertTrue(new File(run, "started").exists());
  }
}
