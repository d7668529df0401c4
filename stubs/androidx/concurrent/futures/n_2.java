// Stands in for CallbackToFutureAdapter's SafeFuture: the future a completer resolves.
package androidx.concurrent.futures;

import concurrent.ListenableFuture;

public class n_2 extends AbstractResolvableFuture<Object> implements ListenableFuture<Object> {
}
