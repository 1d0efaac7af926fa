import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Writes a QuickTime movie whose video samples are JPEG or PNG files, each stored unchanged.
 * Atoms are big-endian: a 32-bit size, then a four-character type. The frames go into mdat as
 * they are added; close() writes the movie header (moov) behind them.
 */
final class MovieWriter {
    /** Seconds from 1904-01-01, the QuickTime epoch, to 1970-01-01. */
    private static final long EPOCH_1904 = 2082844800L;

    private final RandomAccessFile out;
    private final ImageFormat2 format;
    /** Start positions of the atoms not yet closed. */
    private final ArrayDeque<Long> atoms = new ArrayDeque<Long>();
    /** Per sample: offset in the file, size, duration. */
    private final ArrayList<long[]> samples = new ArrayList<long[]>();
    /** Position of the wide atom that precedes mdat; both become one 64-bit mdat header if needed. */
    private final long mdat;
    private int frameRate = 30, width, height;

    MovieWriter(File file, ImageFormat2 format) throws IOException {
        this.format = format;
        out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        begin("ftyp");
        out.writeBytes("qt  ");
        out.writeInt(0x20050300);
        out.writeBytes("qt  ");
        end();
        mdat = out.getFilePointer();
        begin("wide");
        end();
        out.writeInt(0); // mdat size, written by close()
        out.writeBytes("mdat");
    }

    /** Sets the time scale: frame durations count in units of 1/rate seconds. */
    void setFrameRate(int rate) {
        frameRate = rate;
    }

    void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Copies the stream unchanged as one sample lasting duration time units. */
    void addFrame(InputStream in, int duration) throws IOException {
        long start = out.getFilePointer();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        samples.add(new long[] {start, out.getFilePointer() - start, duration});
    }

    void close() throws IOException {
        try {
            long end = out.getFilePointer(), size = end - mdat - 8;
            if (size > 0xFFFFFFFFL) {
                out.seek(mdat);
                out.writeInt(1);
                out.writeBytes("mdat");
                out.writeLong(size + 8);
            } else {
                out.seek(mdat + 8);
                out.writeInt((int) size);
            }
            out.seek(end);
            long duration = 0;
            ArrayList<long[]> runs = new ArrayList<long[]>(); // (count, duration) for stts
            for (long[] s : samples) {
                duration += s[2];
                if (runs.isEmpty() || runs.get(runs.size() - 1)[1] != s[2]) {
                    runs.add(new long[] {0, s[2]});
                }
                runs.get(runs.size() - 1)[0]++;
            }
            int now = (int) (System.currentTimeMillis() / 1000 + EPOCH_1904);
            begin("moov");
            begin("mvhd");
            writeInts(0, now, now, frameRate, (int) duration, 0x10000);
            out.writeShort(0x100); // volume
            out.write(new byte[10]);
            matrix();
            out.write(new byte[24]); // preview, poster, selection and current time
            out.writeInt(2); // next track id
            end();
            begin("trak");
            begin("tkhd");
            writeInts(0xF, now, now, 1, 0, (int) duration, 0, 0, 0, 0);
            matrix();
            writeInts(width << 16, height << 16);
            end();
            begin("mdia");
            begin("mdhd");
            writeInts(0, now, now, frameRate, (int) duration, 0);
            end();
            handler("mhlr", "vide");
            begin("minf");
            begin("vmhd");
            writeInts(1, 0x400000, 0); // flags 1, graphics mode 0x40, opcolor 0
            end();
            handler("dhlr", "alis");
            begin("dinf");
            begin("dref");
            writeInts(0, 1);
            begin("alis");
            out.writeInt(1); // the data is in this file
            end();
            end();
            end();
            begin("stbl");
            begin("stsd");
            writeInts(0, 1);
            boolean jpeg = format == ImageFormat2.JPG;
            begin(jpeg ? "jpeg" : "png ");
            writeInts(0, 1, 0, 0, 0, jpeg ? 512 : 1024); // data reference 1, spatial quality
            out.writeShort(width);
            out.writeShort(height);
            writeInts(0x480000, 0x480000, 0); // 72 dpi, data size
            out.writeShort(1); // frames per sample
            String name = jpeg ? "Photo - JPEG" : "PNG";
            byte[] compressor = new byte[32];
            compressor[0] = (byte) name.length();
            System.arraycopy(name.getBytes("US-ASCII"), 0, compressor, 1, name.length());
            out.write(compressor);
            out.writeShort(24); // depth
            out.writeShort(-1); // no color table
            end();
            end();
            begin("stts");
            writeInts(0, runs.size());
            for (long[] r : runs) {
                writeInts((int) r[0], (int) r[1]);
            }
            end();
            begin("stsc");
            writeInts(0, 1, 1, 1, 1); // one sample per chunk
            end();
            begin("stsz");
            writeInts(0, 0, samples.size());
            for (long[] s : samples) {
                out.writeInt((int) s[1]);
            }
            end();
            boolean large = !samples.isEmpty() && samples.get(samples.size() - 1)[0] > 0xFFFFFFFFL;
            begin(large ? "co64" : "stco");
            writeInts(0, samples.size());
            for (long[] s : samples) {
                if (large) {
                    out.writeLong(s[0]);
                } else {
                    out.writeInt((int) s[0]);
                }
            }
            while (!atoms.isEmpty()) {
                end();
            }
        } finally {
            out.close();
        }
    }

    private void begin(String type) throws IOException {
        atoms.push(out.getFilePointer());
        out.writeInt(0);
        out.writeBytes(type);
    }

    private void end() throws IOException {
        long start = atoms.pop(), end = out.getFilePointer();
        out.seek(start);
        out.writeInt((int) (end - start));
        out.seek(end);
    }

    private void writeInts(int... values) throws IOException {
        for (int v : values) {
            out.writeInt(v);
        }
    }

    private void matrix() throws IOException {
        writeInts(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
    }

    private void handler(String type, String subtype) throws IOException {
        begin("hdlr");
        out.writeInt(0);
        out.writeBytes(type);
        out.writeBytes(subtype);
        writeInts(0, 0, 0);
        out.writeByte(0); // empty name
        end();
    }
}
