/*
 * The write side of a PushTask: the producer sets its result or exception.
 */
package app.task;

import push.core.PushTask;

public class TaskCompletionSource {
    public final PushTask task = new PushTask();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
