/*
 * Keeps disconnection statistics in the service's "sp_disconnect_stats" preferences: a running
 * count and the details of the last disconnection with the current network id.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

public final class StatsStorage {

    public static void record(Context context, String host, boolean fromServer, long connectTime, int reason, long duration, int networkType, String remoteAddress, int channelId) {
        SharedPreferences prefs = context.getSharedPreferences("sp_disconnect_stats", Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("count", prefs.getInt("count", 0) + 1)
                .putString("host", host)
                .putBoolean("from_server", fromServer)
                .putLong("connect_time", connectTime)
                .putInt("reason", reason)
                .putLong("duration", duration)
                .putInt("network_type", networkType)
                .putString("remote_address", remoteAddress)
                .putInt("channel_id", channelId)
                .putString("net_id", ProtoMessage.netId)
                .apply();
    }
}
