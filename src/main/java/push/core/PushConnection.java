/*
 * Tracks the bound remote PushInvoke service and reports failures to a ConnectionListener.
 * setService moves the death link from the old binder to the new one, so binderDied fires only for
 * the current service. A failure, whether from binder death or a direct notifyFailed call, clears
 * the service, sets state to 1 and passes the code on to the listener. unbind releases the
 * ServiceBindConnection through the context of the initialized PushClient.
 */
package push.core;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public final class PushConnection implements IBinder.DeathRecipient {
    public ServiceBindConnection connection;
    public ConnectionListener listener;
    /**
     * Starts at 0; notifyFailed is the only writer here, and it sets 1.
     */
    public final AtomicInteger state = new AtomicInteger(0);
    public PushInvoke service;

    public PushConnection(ConnectionListener listener) {
        this.listener = listener;
    }

    public final void unbind() {
        Log.i("PushConnectionClient", "enter unbind");
        if (this.connection != null) {
            try {
                Log.i("AIDLSrvConnection", "trying to unbind service.");
                // getContext throws when the SDK is not initialized; the catch below absorbs that,
                // and connection is still cleared.
                PushClient.instance.getContext().unbindService(this.connection);
            } catch (Exception e) {
                com.google.android.gms.internal.mlkit_vision_barcode_bundled.a_2.y(e,
                        new StringBuilder("on unBind service exception:"), "AIDLSrvConnection");
            }
            this.connection = null;
        }
    }

    public final void notifyFailed(int result) {
        Log.i("PushConnectionClient", "notifyFailed result: " + result);
        setService(null);
        state.set(1);
        ConnectionListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onConnectFailed(result);
        }
    }

    @Override
    public final void binderDied() {
        Log.i("PushConnectionClient", "binder died.");
        setService(null);
        // The service is already null when notifyFailed calls setService(null) again, so no second
        // unlink happens.
        notifyFailed(8002002);
    }

    /**
     * Synchronized so that concurrent swaps do not link or unlink the wrong binder; if linkToDeath
     * fails, the service is still stored but gets no death notification.
     */
    public final synchronized void setService(PushInvoke service) {
        if (this.service != null) {
            this.service.asBinder().unlinkToDeath(this, 0);
        }
        if (service != null) {
            IBinder remote = service.asBinder();
            try {
                remote.linkToDeath(this, 0);
            } catch (RemoteException e) {
                Log.e("PushConnectionClient", "link to death fail.");
            }
        }
        this.service = service;
    }
}
