/*
 * Tests three behaviours: how a PushTokenTask completes its task from an error and a result, how
 * ExecutorHolder's main executor and worker pool run code, and PushTypeKey equality. The token
 * helper gives each case its own completion source.
 */
package push.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.push.sdk.h_2;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.task.TaskCompletionSource;

@RunWith(RobolectricTestRunner.class)
public class PushCoreTest {
    /**
     * Feeds one error and result to a new task, then returns that source's task, so a case reads
     * either getResult or exception.
     */
    private static PushTask token(h_2 error, Object result) {
        PushTokenTask task = new PushTokenTask();
        task.callback = new TaskCompletionSource();
        task.onResult(error, result);
        return task.callback.task;
    }

    @Test
    public void tokenTaskCompletesWithTokenOrError() {
        // With no callback set, onResult must not throw.
        new PushTokenTask().onResult(null, null);
        TokenRecord record = new TokenRecord();
        assertSame(record, token(new h_2(0, null), record).getResult());
        // Code 0 with a result that is not a TokenRecord fails the task with 8003003.
        assertEquals(8003003, ((h_2) token(new h_2(0, null), "not a token").exception).a);
        h_2 error = new h_2(8002002, "died");
        // A nonzero error fails the task with that same object even when a valid record is given.
        assertSame(error, token(error, record).exception);
    }

    @Test
    public void executorsRunOnMainThreadAndWorkers() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        List<Thread> ran = new ArrayList<>();
        ExecutorHolder.getMainExecutor().execute(() -> ran.add(Thread.currentThread()));
        // Still empty here because the main executor posts to the looper instead of running
        // inline.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(main), ran);
        assertSame(ExecutorHolder.getWorkerPool(), ExecutorHolder.getWorkerPool());
        assertNotSame(main, ExecutorHolder.getWorkerPool().submit(Thread::currentThread).get());
    }

    @Test
    public void pushTypeKeysAreEqual() {
        assertEquals(new PushTypeKey(), new PushTypeKey());
        assertEquals(new PushTypeKey().hashCode(), new PushTypeKey().hashCode());
        assertNotEquals(new PushTypeKey(), "push_type_default");
    }
}
