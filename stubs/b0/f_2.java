// Stands in for CameraX's Futures.transform: maps the input's value with the function on the executor.
package b0;

import androidx.appcompat.app.w_2;

import com.google.common.util.concurrent.ListenableFuture;

import futures.FutureChain;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class f_2 {
    public static FutureChain f(ListenableFuture<?> input, w_2 function, Executor executor) {
        FutureChain chain = new FutureChain();
        input.addListener(() -> {
            try {
                chain.set(function.apply(input.get()));
            } catch (ExecutionException e) {
                chain.setException(e.getCause());
            } catch (Exception e) {
                // A cancelled input fails the chain with the CancellationException, whereas
                // CameraX's transform cancels its output.
                chain.setException(e);
            }
        }, executor);
        return chain;
    }
}
