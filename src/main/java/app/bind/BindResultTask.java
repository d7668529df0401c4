/*
 * Where a bind's outcome goes: the receiver and the context it is told with.
 */
package app.bind;

import android.content.Context;

import app.receiver.RegIdReceiver;

public final class BindResultTask {
    public final RegIdReceiver receiver;
    public final Context context;

    public BindResultTask(RegIdReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
}
