// Stands in for CameraX's CameraX instance, made for an app context.
package w;

import android.content.Context;

public final class o_2 {
    public final Context context;

    public o_2(Context context) {
        this.context = context;
    }
}
