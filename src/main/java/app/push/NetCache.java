package app.push;

import java.util.ArrayList;
import java.util.List;

/** Cached network records that setNetId reads. */
public final class NetCache {
    public static final List cache = new ArrayList();
}
