/*
 * Network helpers over the context given to init: the active network, whether it is Wi-Fi, and
 * fresh packet ids.
 */
package app.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

public final class NetUtils {
    public static Context context;
    private static final AtomicInteger counter = new AtomicInteger();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo network = getActiveNetwork();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Ids unique within this process: a time-based prefix and a running number. */
    public static String nextId() {
        return Long.toString(System.currentTimeMillis(), 36) + "-" + counter.incrementAndGet();
    }
}
