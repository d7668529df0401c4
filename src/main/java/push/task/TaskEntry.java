/*
 * A task that a TaskProvider hands out; TaskRequest is one.
 */
package push.task;

public interface TaskEntry {
}
