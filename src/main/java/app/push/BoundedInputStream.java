/*
 * Wraps a stream and sets eof once the wrapped read returns -1, so later calls to this read method
 * return -1 without touching the underlying stream.
 */
package app.push;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BoundedInputStream extends FilterInputStream {
    public boolean eof;
    public BoundedInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public final int read(byte[] buf, int off, int len) throws IOException {
        if (!eof) {
            int result = super.read(buf, off, len);
            if (result != -1) {
                return result;
            }
        }
        // Also reached on every later call once eof is set.
        eof = true;
        return -1;
    }
}
