/*
 * Told by a TaskRequest's runner when the request has finished.
 */
package push.task;

public interface RequestFinishedCallback {
}
