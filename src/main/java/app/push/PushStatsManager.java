/*
 * Gathers push statistics packets into batches: init builds the ConnectionManager, addPacket
 * queues packets on the PushHost, and buildMessage drains that queue into a size-limited
 * PushMessage. A shared instance in PushStatsHolder is reached through getConnectionManager, and
 * hasPending reports queued work only while a busy period is still active.
 */
package app.push;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidtranscoder.a_2;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.d1;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public final class PushStatsManager {
    public String tag;
    public boolean isBusy;
    public int busyTimeout;
    public long busySince;
    public ConnectionManager connectionManager;
    public PushHost host;

    public static ConnectionManager getConnectionManager() {
        PushStatsManager pushStatsManager = PushStatsHolder.instance;
        synchronized(pushStatsManager) {
            return pushStatsManager.connectionManager;
        }
    }

    public final synchronized PacketRecord createPacket() {
        PacketRecord packet = new PacketRecord();
        XMPushService xmPushService = connectionManager.service;
        packet.packetId = NetUtils.nextId();
        packet.type = 0;
        packet.version = 1;
        // The timestamp is whole seconds since the epoch truncated to int, and the flags bit at
        // index 4 is always set.
        packet.timestamp = (int)(System.currentTimeMillis() / 1000L);
        packet.flags.set(4, true);
        return packet;
    }

    public final PushMessage buildMessage(int limit) {
        ArrayList packets = new ArrayList<>();
        PushMessage message = new PushMessage();
        message.tag = this.tag;
        message.packets = packets;
        XMPushService xmPushService = this.connectionManager.service;
        if (!NetUtils.isConnectedWifi()) {
            Context context = this.connectionManager.service;
            Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
            TelephonyManager manager = (TelephonyManager) service;
            String operator = manager.getSimOperatorName();
            message.simOperator = operator;
        }

        // The header is written first so its items count against limit before any packet is
        // considered; a WriteException there is ignored and batching continues.
        BatchState state = new BatchState();
        state.items = new LimitedList(limit);
        BatchWriter writer = new BatchWriter(state);

        try {
            message.writeTo(writer);
        } catch (WriteException e) {
        }

        LinkedList pending;
        // The queue is swapped for an empty list under the host's lock, so packets enqueued during
        // batching land in the new list.
        synchronized(host) {
            pending = (LinkedList)host.target;
            host.target = new LinkedList<>();
        }

        try {
            // Newest records first, until the batch is over the limit
            while (pending.size() > 0) {
                RecordEntry last = (RecordEntry)pending.getLast();
                PacketRecord packet = last.record;
                // Records whose packet fails a_2.B are dropped without being written.
                if (!a_2.B(packet)) {
                    packet = null;
                }

                if (packet != null) {
                    packet.writeTo(writer);
                }

                // With limit 10, the packet whose write lifts items.size() to 11 is left out and
                // the message is returned without it; it and the older records go back to the
                // front of the queue for the next batch.
                if (state.items.size() > limit) {
                    synchronized(host) {
                        ((LinkedList)host.target).addAll(0, pending);
                    }
                    return message;
                }

                if (packet != null) {
                    packets.add(packet);
                }

                pending.removeLast();
            }

            return message;
        } catch (NoSuchElementException | WriteException e) {
        }

        return message;
    }

    /**
     * Must run before createPacket or buildMessage, which read connectionManager.
     */
    public final synchronized void init(XMPushService service) {
        connectionManager = new ConnectionManager(service);
        this.tag = "";
        d1.e.c(new StatsTask());
    }

    public final synchronized void addPacket(PacketRecord packet) {
        host.addRecord(packet);
    }

    public final boolean hasPending() {
        // The busy flag expires after busyTimeout milliseconds: with busySince 1000 and a timeout
        // of 500 it is cleared at 1600, since 600 > 500.
        if (isBusy && System.currentTimeMillis() - busySince > this.busyTimeout) {
            isBusy = false;
            busySince = 0L;
        }

        if (isBusy) {
            int size;
            synchronized(host) {
                size = ((LinkedList)host.target).size();
            }

            if (size > 0) {
                return true;
            }
        }

        return false;
    }
}
