// Stands in for CameraX's DeferrableSurface: closing it completes its termination future.
package impl;

import futures.SettableFuture;

public class DeferrableSurface {
    public final SettableFuture terminationFuture = new SettableFuture();
    public boolean closed;

    public void close() {
        closed = true;
        terminationFuture.set(null);
    }
}
