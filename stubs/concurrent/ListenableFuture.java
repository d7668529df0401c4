// Stands in for Guava's ListenableFuture under the short renamed package the code uses.
package concurrent;

public interface ListenableFuture<V> extends com.google.common.util.concurrent.ListenableFuture<V> {
}
