// Stands in for a connection pool running its clean-up on a task scheduler.
package pool;

import tasks.TaskScheduler;

public class ConnectionPoolImpl {
    public final TaskScheduler scheduler;

    public ConnectionPoolImpl(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
