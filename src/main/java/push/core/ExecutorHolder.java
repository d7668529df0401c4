/*
 * Lazily creates and caches two process-wide executors on one holder instance: a Handler-backed
 * executor for the main looper and a worker thread pool. Both getters use double-checked locking
 * on one shared lock, and the volatile fields let other threads see a fully constructed executor.
 */
package push.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    public static final ExecutorHolder instance = new ExecutorHolder();
    public final Object lock = new Object();
    public volatile HandlerExecutor mainExecutor;
    public volatile ThreadPoolExecutor workerPool;

    public static Executor getMainExecutor() {
        if (instance.mainExecutor == null) {
            synchronized (instance.lock) {
                if (instance.mainExecutor == null) {
                    instance.mainExecutor = new HandlerExecutor(new Handler(Looper.getMainLooper()), 0);
                }
            }
        }
        return instance.mainExecutor;
    }

    public static ExecutorService getWorkerPool() {
        if (instance.workerPool == null) {
            synchronized (instance.lock) {
                if (instance.workerPool == null) {
                    // Extra tasks wait in the unbounded queue, since ThreadPoolExecutor only adds
                    // threads above core size when the queue refuses work; allowCoreThreadTimeOut
                    // lets even the core thread exit after 1 second idle.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 10, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
                    executor.allowCoreThreadTimeOut(true);
                    instance.workerPool = executor;
                }
            }
        }
        return instance.workerPool;
    }
}
