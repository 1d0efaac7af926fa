import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose name ends in jpg or png, in any letter case.
 */
final class ImageFileFilter implements FileFilter {
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return file.isFile() && (name.endsWith("jpg") || name.endsWith("png"));
    }
}
