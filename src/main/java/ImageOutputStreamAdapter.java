/*
 * Lets code that expects an OutputStream write into an ImageOutputStream, forwarding byte and
 * array writes and close straight to it.
 */
import java.io.FilterOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public final class ImageOutputStreamAdapter extends FilterOutputStream {
    private ImageOutputStream output;


    public ImageOutputStreamAdapter(ImageOutputStream output) {
        // No underlying stream is given to the parent because every write and close goes to output
        // instead.
        super(null);
        this.output = output;
    }

    public final void write(int i) throws IOException {
        output.write(i);
    }

    public final void write(byte[] bytes, int off, int len) throws IOException {
        output.write(bytes, off, len);
    }

    public final void flush() {
    }


    public final void close() throws IOException {
        output.close();
    }
}
