// Stand-in for the Honor push service's IPushInvoke: reads each call as PushInvokeProxy writes it and keeps it.
package com.hihonor.push.framework.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.push.sdk.b_2;

import java.util.ArrayList;
import java.util.List;

import push.core.InvokeCallback;
import push.core.PushInvokeStub;

public class PushInvokeService extends PushInvokeStub {
    public final List<b_2> requests = new ArrayList<>();
    public final List<IBinder> callbacks = new ArrayList<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.hihonor.push.framework.aidl.IPushInvoke");
        b_2 request = null;
        if (data.readInt() != 0) {
            request = new b_2();
            request.a = data.readString();
            request.b = data.readBundle(getClass().getClassLoader());
            request.c = data.readBundle(getClass().getClassLoader());
        }
        invoke(request, (InvokeCallback) data.readStrongBinder());
        reply.writeNoException();
        return true;
    }

    /**
     * Only keeps the request and callback; nothing here ever answers through the callback.
     */
    @Override
    public void invoke(b_2 request, InvokeCallback callback) {
        requests.add(request);
        callbacks.add(callback);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
