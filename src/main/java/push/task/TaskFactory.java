/*
 * Builds TaskRequest objects from an integer type code, all sharing one static q1_2 instance and
 * the fixed final argument 3.
 */
package push.task;

import com.xiaomi.push.service.q1_2;

import app.push.TaskRequest;
import app.work.TaskType;

public abstract class TaskFactory {
    public static final q1_2 sharedHelper = new q1_2();

    public static TaskRequest createTask(int taskType, RequestFinishedCallback callback) {
        return new TaskRequest(new TaskType(taskType), callback, sharedHelper, 3);
    }
}
