/*
 * Abstract Binder base for local PushInvoke implementations, with a constant DEFAULT_CODE of 0.
 */
package push.core;

import android.os.Binder;

public abstract class PushInvokeStub extends Binder implements PushInvoke {
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    public PushInvokeStub() {
    }
}
