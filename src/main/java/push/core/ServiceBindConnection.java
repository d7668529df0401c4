/*
 * The connection to the bound push service: once connected, the service's binder reaches the
 * PushConnection in bindCallback through a PushInvokeProxy.
 */
package push.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import app.connect.ConnectionCallback;

public final class ServiceBindConnection implements ServiceConnection {
    public ConnectionCallback bindCallback;

    public ServiceBindConnection(ConnectionCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.i("AIDLSrvConnection", "enter onServiceConnected.");
        if (bindCallback != null) {
            PushInvokeProxy proxy = new PushInvokeProxy();
            proxy.remote = binder;
            ((PushConnection) bindCallback.client).setService(proxy);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("AIDLSrvConnection", "enter onServiceDisconnected.");
    }
}
