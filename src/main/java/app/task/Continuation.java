/*
 * Turns a finished Task into the result of the task that follows it.
 */
package app.task;

public interface Continuation {
    Object then(Task task) throws Exception;
}
