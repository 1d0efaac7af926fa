/*
 * Builds a .mov movie from the images in a directory. main queues a DirectoryChooserTask on the
 * Swing event dispatch thread. createMovie lists the directory through ImageFileFilter and sorts
 * the files. It takes the format and frame size from the first file. Then it writes each file of
 * that format as one frame at 30 frames per second into a new file beside the directory.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class ImageDirToMovMain {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new DirectoryChooserTask());
    }

    // writes the jpg or png images of the directory into a .mov file beside it
    static void createMovie(File directory) throws IOException {
        // listFiles returns null when the directory cannot be listed, which is turned into an
        // IOException. An empty list returns without creating a movie.
        File[] files = directory.listFiles(new ImageFileFilter());
        if (files == null) {
            throw new IOException("Cannot read " + directory);
        }
        // Files sort by path name, so "img10" comes before "img2".
        Arrays.sort(files);
        if (files.length > 0) {
            MovieWriter writer = null;
            try {
                ImageFormat2 format;
                // The first file's extension fixes the format for the whole movie. Any other
                // extension fails before a movie file is named.
                if (files[0].getName().toLowerCase().endsWith("jpg")) {
                    format = ImageFormat2.JPG;
                } else {
                    if (!files[0].getName().toLowerCase().endsWith("png")) {
                        throw new IOException("Unsupported file format");
                    }
                    format = ImageFormat2.PNG;
                }
                BufferedImage image = ImageIO.read(files[0]);
                if (image == null) {
                    throw new IOException("Cannot read " + files[0]);
                }
                // Only the first image's dimensions are needed, so it is flushed right after.
                int width = image.getWidth();
                int height = image.getHeight();
                image.flush();
                // pick a movie name that does not exist yet
                File movie = new File(directory.getParentFile(), directory.getName() + ".mov");
                int i = 0;
                // If "dir.mov" exists, "dir 1.mov", "dir 2.mov" and so on are tried until one is
                // free.
                while (movie.exists()) {
                    i++;
                    movie = new File(directory.getParentFile(), directory.getName() + " " + i + ".mov");
                }
                writer = new MovieWriter(movie, format);
                writer.setFrameRate(30);
                writer.setVideoSize(width, height);
                for (File file : files) {
                    // Files whose extension differs from the first file's are skipped rather than
                    // failing.
                    if (format == ImageFormat2.JPG && file.getName().toLowerCase().endsWith("jpg")
                            || format == ImageFormat2.PNG && file.getName().toLowerCase().endsWith("png")) {
                        System.out.println("adding " + file);
                        FileInputStream stream = new FileInputStream(file);
                        try {
                            writer.addFrame(stream, 1);
                        } finally {
                            stream.close();
                        }
                    }
                }
            } finally {
                // close runs even when a frame throws, so the writer is released on every path.
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }
}
