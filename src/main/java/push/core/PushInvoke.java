/*
 * Binder interface with a single call that sends a b_2 request and a callback to the remote
 * service.
 */
package push.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface PushInvoke extends IInterface {
    void invoke(com.hihonor.push.sdk.b_2 request, InvokeCallback callback) throws RemoteException;
}
