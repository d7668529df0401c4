// Stands in for CameraX's FutureChain: a future that a transform completes.
package futures;

public class FutureChain extends SettableFuture {
}
