// Stands in for a library's task scheduler.
package tasks;

public class TaskScheduler {
    public static final TaskScheduler DEFAULT = new TaskScheduler();
}
