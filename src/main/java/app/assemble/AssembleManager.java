/*
 * One per process: the push registration (config), read from the "mipush" preferences.
 */
package app.assemble;

import android.content.Context;

public final class AssembleManager {
    private static AssembleManager instance;
    public final AssembleConfig config = new AssembleConfig();

    public static synchronized AssembleManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssembleManager();
            instance.config.token = context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("token", null);
        }
        return instance;
    }
}
