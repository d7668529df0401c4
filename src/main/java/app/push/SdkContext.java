/*
 * What the push SDK holds once initialised: the application's context.
 */
package app.push;

import android.content.Context;

public final class SdkContext {
    public final Context context;

    public SdkContext(Context context) {
        this.context = context;
    }
}
