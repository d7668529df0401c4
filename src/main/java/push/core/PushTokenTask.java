/*
 * Completes a TaskCompletionSource with the outcome of a push token request: a TokenRecord on
 * success, otherwise an h_2 error.
 */
package push.core;

import android.util.Log;

import app.task.TaskCompletionSource;
import app.token.TokenListener;

public final class PushTokenTask {
    public TaskCompletionSource callback;
    public TokenListener listener;
    public final PushTypeKey key;

    public PushTokenTask() {
        this.key = new PushTypeKey();
    }

    /**
     * error must be non-null whenever callback is set, because error.a is read first. A code of 0
     * counts as success only when result is a TokenRecord; any other result is replaced by an
     * internal-error exception. With no callback set, only a cancellation message is logged.
     */
    public final void onResult(com.hihonor.push.sdk.h_2 error, Object result) {
        TaskCompletionSource callback = this.callback;
        if (callback != null) {
            int code = error.a;
            if (code == 0) {
                if (result instanceof TokenRecord) {
                    callback.setResult(result);
                    return;
                }
                error = ErrorCode.ERROR_INTERNAL_ERROR.toException();
            }
            Log.e("GetPushTokenTask", "task execute failed. error:" + error.a);
            this.callback.setException(error);
        } else {
            Log.e("TaskApiCall", "This Task has been canceled, uri:" + "up_msg_request_push_token");
        }
    }
}
