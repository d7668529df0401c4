// Stand-in for osmdroid's Configuration: the global settings, loaded from preferences.
package j8;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
    private static a_2 instance;
    /** The user agent sent with tile requests. */
    public String g = "osmdroid";
    private SharedPreferences prefs;

    public static synchronized a_2 j() {
        if (instance == null) instance = new a_2();
        return instance;
    }

    /** load */
    public void h(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
        g = prefs.getString("osmdroid.userAgentValue", g);
    }
}
