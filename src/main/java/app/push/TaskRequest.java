/*
 * A queued task: its type, the callback told when it finishes, the helper that runs it and how
 * many attempts it gets.
 */
package app.push;

import com.xiaomi.push.service.q1_2;

import app.work.TaskType;
import push.task.RequestFinishedCallback;
import push.task.TaskEntry;

public final class TaskRequest implements TaskEntry {
    public final TaskType type;
    public final RequestFinishedCallback callback;
    public final q1_2 helper;
    public final int attempts;

    public TaskRequest(TaskType type, RequestFinishedCallback callback, q1_2 helper, int attempts) {
        this.type = type;
        this.callback = callback;
        this.helper = helper;
        this.attempts = attempts;
    }
}
