package app.push;

import java.io.ByteArrayOutputStream;

/** The bytes of one batch; size() is the count written so far, which callers hold to the limit. */
public final class LimitedList extends ByteArrayOutputStream {
    public LimitedList(int limit) {
        super(Math.max(limit, 0));
    }
}
