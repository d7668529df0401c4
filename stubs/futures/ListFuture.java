// Stands in for CameraX's list future; holds the completer attached to it.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class ListFuture {
    public CallbackToFutureAdapter.Completer<Object> completer;
}
