/*
 * Tests PushClient's blocking task wait and its need for initialised state before it gives out a
 * context. The wait runs on its own executor thread, and failures are read from the future's
 * ExecutionException.
 */
package push.core;

import static org.junit.Assert.*;

import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.SdkContext;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private static Future<Object> await(PushTask task) {
        // Uses a fresh thread per call, so a wait that blocks for seconds does not hold the test
        // thread.
        return Executors.newSingleThreadExecutor().submit(() -> PushClient.awaitTask(PushClient.instance, task));
    }

    private static Throwable failure(PushTask task) {
        // Returns the exception that awaitTask itself threw.
        return assertThrows(ExecutionException.class, () -> await(task).get()).getCause();
    }

    @Test
    public void awaitTaskGivesResultOrStoredError() throws Exception {
        PushTask done = new PushTask();
        Future<Object> waiting = await(done);
        // The sleep lets awaitTask start waiting before the result is set.
        Thread.sleep(200);
        done.setResult("token");
        assertEquals("token", waiting.get());
        PushTask failed = new PushTask();
        Exception error = new Exception("bad");
        failed.setException(error);
        // A stored error comes out wrapped in an ExecutionException whose cause is that same
        // error.
        assertSame(error, ((ExecutionException) failure(failed)).getCause());
        // Called directly on the test thread instead of the executor, awaitTask throws
        // IllegalStateException even for the completed task.
        assertThrows(IllegalStateException.class, () -> PushClient.awaitTask(PushClient.instance, done));
    }

    @Test
    public void awaitTaskTimesOutAfterTenSeconds() {
        long start = System.nanoTime();
        assertTrue(failure(new PushTask()) instanceof TimeoutException);
        // A task that never completes ends in TimeoutException no sooner than 9.9 s after the wait
        // began.
        assertTrue(System.nanoTime() - start >= 9_900_000_000L);
    }

    @Test
    public void getContextNeedsInitialisation() {
        PushClient.instance.initState = null;
        RuntimeException e = assertThrows(RuntimeException.class, () -> PushClient.instance.getContext());
        // With no state, the RuntimeException's cause carries 8001001 in field a.
        assertEquals(8001001, ((com.hihonor.push.sdk.h_2) e.getCause()).a);
        PushClient.instance.initState = new SdkContext(RuntimeEnvironment.getApplication());
        // Once initState is set, the application context comes back.
        assertSame(RuntimeEnvironment.getApplication(), PushClient.instance.getContext());
    }
}
