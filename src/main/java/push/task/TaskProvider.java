/*
 * Declares a single source that produces a TaskEntry each time resolve is called.
 */
package push.task;

public interface TaskProvider {
    TaskEntry resolve();
}
