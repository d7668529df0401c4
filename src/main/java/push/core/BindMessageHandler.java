/*
 * Handler callback with two behaviors chosen by kind. Kind 0 treats target as a
 * ServiceBindConnection and handles only message 1001, a bind timeout, by reporting code 8002003
 * to the PushConnection held in its bind callback. Any other kind treats target as a TaskHandler:
 * what 1 passes the ApiRequest in obj to handleRequest, and what 2 hands it to the handler's
 * delegate.
 */
package push.core;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.api.ApiRequest;
import app.api.TaskHandler;
import app.connect.ConnectionCallback;

public final class BindMessageHandler implements Handler.Callback {
    public final int kind;
    public final Object target;

    public BindMessageHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (this.kind) {
            case 0:
                // A null message or any other what code returns false, so the Handler's own
                // handleMessage runs; 1001 is consumed even when no bind callback is set.
                if (msg != null) {
                    switch (msg.what) {
                        case 1001:
                            Log.e("AIDLSrvConnection", "bind core service time out");
                            ServiceBindConnection connection = (ServiceBindConnection) this.target;
                            ConnectionCallback bindCallback = connection.bindCallback;
                            if (bindCallback != null) {
                                ((PushConnection) bindCallback.client).notifyFailed(8002003);
                            }
                            return true;
                    }
                }
                return false;
            default:
                TaskHandler taskHandler = (TaskHandler) this.target;
                int what = msg.what;
                if (what == 1) {
                    ApiRequest request = (ApiRequest) msg.obj;
                    taskHandler.handleRequest(request);
                    return true;
                } else if (what == 2) {
                    ApiRequest request = (ApiRequest) msg.obj;
                    taskHandler.delegate.handle(request);
                    // Returns false after delegating, so the Handler's own handleMessage also runs
                    // for what 2.
                    return false;
                }
                return false;
        }
    }
}
