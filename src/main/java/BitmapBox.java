/*
 * Encodes a BufferedImage into the bitmap definition tag and writes it to a BitStream. The
 * constructor does all the encoding, so data holds the finished payload before any other call.
 * computeSize adds the byte count of exactly the fields that write emits, in the same lossless and
 * JPEG cases, so the two methods must change together. appendFields gives a text dump of the tag.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * The bitmap definition tag: lossless (type 36, 32-bit ARGB with premultiplied colours, zlib
 * compressed) or JPEG (type 21, the image's JPEG bytes, no alpha).
 */
public final class BitmapBox extends TagBox {
    private int identifier = 0;
    private int width = 0;
    private int height = 0;
    private boolean lossless = false;
    private byte[] data = null;

    /** quality 1..100 for JPEG; a lossless bitmap ignores it */
    public BitmapBox(int identifier, BufferedImage image, boolean lossless, int quality) {
        super(lossless ? 36 : 21);
        this.identifier = identifier;
        this.lossless = lossless;
        width = image.getWidth();
        height = image.getHeight();
        if (!lossless) {
            // The JPEG path skips the pixel loop; quality is scaled to a fraction, so 80 becomes
            // 0.8F.
            data = IconLoader.compressImage(image, quality / 100.0F);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Each colour channel is scaled by alpha over 255 with integer division, e.g.
                    // red 200 at alpha 128 gives 200 * 128 / 255 = 100.
                    int argb = image.getRGB(x, y), a = argb >>> 24;
                    out.write(a);
                    out.write((argb >> 16 & 0xFF) * a / 255);
                    out.write((argb >> 8 & 0xFF) * a / 255);
                    out.write((argb & 0xFF) * a / 255);
                }
            }
        } catch (java.io.IOException e) {
            // a ByteArrayOutputStream does not fail
        }
        // This runs after try-with-resources has closed the deflater, so the compressed stream is
        // complete.
        data = bytes.toByteArray();
    }

    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
        // With i of 0 or less only the type name is written.
        if (i > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "identifier", identifier);
            Transform.appendIntField(buffer, "width", width);
            Transform.appendIntField(buffer, "height", height);
            Transform.appendIntField(buffer, "length", data.length);
            buffer.append("}");
        }
    }

    public final int computeSize(BitStream stream) {
        super.computeSize(stream);
        // 2 bytes of identifier, plus for lossless 1 format byte and 2 each for width and height,
        // matching write.
        length += 2 + (lossless ? 5 : 0) + data.length;
        return length;
    }

    public final void write(BitStream stream) {
        super.write(stream);
        stream.writeInt(identifier, 2);
        if (lossless) {
            // format 5: 32-bit pixels
            stream.writeInt(5, 1);
            stream.writeInt(width, 2);
            stream.writeInt(height, 2);
        }
        stream.writeBytes(data);
    }
}
