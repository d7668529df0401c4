/*
 * The binder that a PushInvoke request sends along for the push service to answer on.
 */
package push.core;

import android.os.Binder;

public class InvokeCallback extends Binder {
}
