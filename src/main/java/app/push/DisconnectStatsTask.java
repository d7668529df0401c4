/*
 * Captures the details of one connection drop and, when run, hands them to StatsStorage.record.
 * Any Exception that call throws is logged instead of escaping to the thread running the task.
 */
package app.push;

import com.xiaomi.push.service.XMPushService;

import logging.PushLogger;

public final class DisconnectStatsTask implements Runnable {
    public final XMPushService service;
    public final String host;
    public final boolean fromServer;
    public final long connectTime;
    public final int reason;
    public final long duration;
    public final int networkType;
    public final String remoteAddress;
    public final int channelId;

    /**
     * Stores every argument unchanged for the later run call.
     */
    public DisconnectStatsTask(XMPushService service, String host, boolean fromServer, long connectTime, int reason, long duration, int networkType, String remoteAddress, int channelId) {
        this.service = service;
        this.host = host;
        this.fromServer = fromServer;
        this.connectTime = connectTime;
        this.reason = reason;
        this.duration = duration;
        this.networkType = networkType;
        this.remoteAddress = remoteAddress;
        this.channelId = channelId;
    }

    @Override
    public final void run() {
        // Catching here keeps a storage failure from propagating out of run.
        try {
            StatsStorage.record(service, host, fromServer, connectTime, reason, duration, networkType, remoteAddress, channelId);
        } catch (Exception e) {
            PushLogger.error("DisconnectStatsSP onDisconnection exception: " + e.getMessage());
        }
    }
}
