// Stands in for CameraX's Futures utilities.
package futures;

import com.google.common.util.concurrent.ListenableFuture;
import executors.CameraExecutors;

public final class Futures {
    /** A future that follows the given one, but whose cancellation does not reach it. */
    public static ListenableFuture nonCancellationPropagating(ListenableFuture source) {
        SettableFuture result = new SettableFuture();
        source.addListener(() -> {
            try {
                result.set(source.get());
            } catch (Throwable t) {
                result.setException(t);
            }
        }, CameraExecutors.directExecutor());
        return result;
    }
}
