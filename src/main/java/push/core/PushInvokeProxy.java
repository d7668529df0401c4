/*
 * Client-side Binder proxy that writes a request into a Parcel and sends it to the remote
 * IPushInvoke service as transaction 1.
 */
package push.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PushInvokeProxy implements PushInvoke {
    public IBinder remote;

    @Override
    public final void invoke(com.hihonor.push.sdk.b_2 request, InvokeCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.push.framework.aidl.IPushInvoke");
            // Writes 1 first, then the request's a string and its b and c bundles, then the
            // callback binder; the remote side must read them in this same order.
            data.writeInt(1);
            data.writeString(request.a);
            data.writeBundle(request.b);
            data.writeBundle(request.c);
            data.writeStrongBinder(callback);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, and the
            // finally block recycles both parcels on every path.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
