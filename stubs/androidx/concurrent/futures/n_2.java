// Stands in for the concurrent-futures ListenableFuture that CallbackToFutureAdapter returns.
package androidx.concurrent.futures;

public class n_2 extends futures.SettableFuture {
}
