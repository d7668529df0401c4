/*
 * A queued API call and the completion source that gets its outcome.
 */
package app.api;

import app.task.TaskCompletionSource;
import push.core.ApiCall;

public final class ApiRequest {
    public final ApiCall call;
    public final TaskCompletionSource source;

    public ApiRequest(ApiCall call, TaskCompletionSource source) {
        this.call = call;
        this.source = source;
    }
}
