/*
 * Hands a value to a callback on the executor it runs on; type 7 gives an API call's result to its
 * ResultCallback.
 */
package app.dispatch;

import push.core.ResultCallback;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object value;

    public DispatchRunnable(int type, Object target, Object value) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        ((ResultCallback) target).onSuccess(value);
    }
}
