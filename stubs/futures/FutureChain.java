// Stands in for CameraX's FutureChain: a future that a transform completes.
package futures;

import androidx.concurrent.futures.n_2;

public class FutureChain extends n_2 {
}
