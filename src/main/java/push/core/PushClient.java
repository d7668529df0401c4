/*
 * Holds process-wide push client state: one shared instance, the worker and main-thread executors
 * captured at construction, and the SdkContext assigned after initialization. awaitTask blocks a
 * background thread until a PushTask finishes, waiting at most ten seconds. It then returns the
 * task's result or rethrows its stored exception wrapped in ExecutionException. getContext fails
 * fast while initState is still null, so callers may only use it once that field has been set.
 */
package push.core;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.push.SdkContext;
import app.push.ValuePair;
import app.wrapper.VariantHolder;

public final class PushClient {
    public static final PushClient instance = new PushClient();
    /**
     * first holds the worker pool and second the main-thread executor.
     */
    public final ValuePair executorPool;
    public SdkContext initState;

    public PushClient() {
        ExecutorService workerPool = ExecutorHolder.getWorkerPool();
        Executor mainExecutor = ExecutorHolder.getMainExecutor();
        ValuePair executors = new ValuePair(2);
        executors.first = workerPool;
        executors.second = mainExecutor;
        this.executorPool = executors;
    }

    public static Object awaitTask(PushClient client, PushTask task) throws InterruptedException, ExecutionException, TimeoutException {
        client.getClass();
        // Rejected on the main looper's thread because the wait below can block it for up to 10
        // seconds.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        boolean complete;
        // The completion flag is read under the task's lock; an already complete task skips the
        // listener and latch entirely.
        synchronized (task.lock) {
            complete = task.complete;
        }
        if (!complete) {
            VariantHolder holder = new VariantHolder(4);
            task.addOnCompleteListener(new LatchListener(holder));
            // holder.value is cast to a CountDownLatch and awaited for 10000 ms; a false return
            // means the task did not finish in time.
            if (!((CountDownLatch) holder.value).await(10000L, TimeUnit.MILLISECONDS)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        if (task.isSuccessful()) {
            return task.getResult();
        }
        Exception exception;
        // The stored exception is read under the same lock that guards completion.
        synchronized (task.lock) {
            exception = task.exception;
        }
        throw new ExecutionException(exception);
    }

    public final Context getContext() {
        SdkContext state;
        // The null check and the read of initState happen under the shared instance's monitor; a
        // null value logs and throws a RuntimeException built from ERROR_NOT_INITIALIZED.
        synchronized (PushClient.instance) {
            state = this.initState;
            if (state == null) {
                SdkLog.log("verifySdkInitialized sdk not initialized");
                throw new RuntimeException(ErrorCode.ERROR_NOT_INITIALIZED.toException());
            }
        }
        // state is a local copy, so the context is read from the value checked inside the lock.
        return state.context;
    }
}
