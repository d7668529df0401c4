/*
 * The type code of a TaskRequest.
 */
package app.work;

public final class TaskType {
    public final int type;

    public TaskType(int type) {
        this.type = type;
    }
}
