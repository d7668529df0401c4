// Stands in for CallbackToFutureAdapter.Completer: a sets the future's value, b fails it.
package androidx.concurrent.futures;

public final class k_2 {
    public final n_2 future;

    public k_2(n_2 future) {
        this.future = future;
    }

    public boolean a(Object value) {
        return future.set(value);
    }

    public boolean b(Throwable t) {
        return future.setException(t);
    }
}
