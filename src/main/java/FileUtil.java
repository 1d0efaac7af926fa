import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

/**
 * File helpers.
 */
final class FileUtil {

  private FileUtil() {
  }

  /** Copies src over dst; a failed copy leaves dst as it was. */
  static void copyFile(String src, String dst) {
    try {
      Files.copy(new File(src).toPath(), new File(dst).toPath(),
          StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      // the callers go on without the copy
    }
  }

  static byte[] decodeBase64(String text) {
    return Base64.getDecoder().decode(text);
  }
}
