// Stands in for Guava's SettableFuture: a resolvable future completed by set or setException from
// any package.
package futures;

import androidx.concurrent.futures.AbstractResolvableFuture;

public class SettableFuture extends AbstractResolvableFuture<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable t) {
        return super.setException(t);
    }
}
