// Stands in for CallbackToFutureAdapter.getFuture: hands a new completer to the resolver.
package m8;

import androidx.camera.lifecycle.d_2;
import androidx.concurrent.futures.k_2;
import androidx.concurrent.futures.n_2;

public final class g_2 {
    public static n_2 d(d_2 resolver) {
        n_2 future = new n_2();
        try {
            resolver.attachCompleter(new k_2(future));
        } catch (Exception e) {
            new k_2(future).b(e);
        }
        return future;
    }
}
