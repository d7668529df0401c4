/*
 * Receives the push registration id and the bind result.
 */
package app.receiver;

import android.content.Context;

public interface RegIdReceiver {
    void onReceiveRegId(Context context, String regId);

    void onBind(Context context, int status, String detail);
}
