/*
 * Checks that createTask puts the type code and callback in a TaskRequest that uses the factory's
 * static helper and starts with 3 attempts.
 */
package push.task;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.push.TaskRequest;

@RunWith(RobolectricTestRunner.class)
public class TaskFactoryTest {
    @Test
    public void createTaskSharesHelper() {
        RequestFinishedCallback callback = new RequestFinishedCallback() { };
        TaskRequest request = TaskFactory.createTask(7, callback);
        assertEquals(7, request.type.type);
        assertSame(callback, request.callback);
        // Identity, not equality: the request holds the factory's own helper object.
        assertSame(TaskFactory.sharedHelper, request.helper);
        assertEquals(3, request.attempts);
    }
}
