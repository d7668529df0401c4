// Stands in for Guava's SettableFuture: the completer's resolvable future (n_2), completed by set
// or setException from any package.
package futures;

import androidx.concurrent.futures.n_2;

public class SettableFuture extends n_2 {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable t) {
        return super.setException(t);
    }
}
