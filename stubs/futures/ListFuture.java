// Stands in for CameraX's ListFuture: completes with the list of results once every future is
// done; when not all must succeed, a failed one gives null in its place. Holds the completer attached to it.
package futures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

public class ListFuture extends SettableFuture {
    public CallbackToFutureAdapter.Completer<Object> completer;

    public ListFuture() {
    }

    public ListFuture(List<ListenableFuture> futures, boolean allMustSucceed, Executor executor) {
        List<Object> values = new ArrayList<>();
        AtomicInteger remaining = new AtomicInteger(futures.size());
        for (ListenableFuture f : futures) {
            values.add(null);
        }
        if (futures.isEmpty()) {
            set(values);
        }
        for (int i = 0; i < futures.size(); i++) {
            int index = i;
            ListenableFuture f = futures.get(i);
            f.addListener(() -> {
                try {
                    values.set(index, f.get());
                } catch (Throwable t) {
                    if (allMustSucceed) {
                        setException(t);
                    }
                }
                if (remaining.decrementAndGet() == 0) {
                    set(values);
                }
            }, executor);
        }
    }
}
