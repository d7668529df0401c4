package app.push;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.d1;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushStatsManagerTest {
    private XMPushService service;
    private PushStatsManager manager;

    @Before
    public void setUp() {
        service = Robolectric.setupService(XMPushService.class);
        manager = PushStatsHolder.instance;
        manager.init(service);
    }

    @Test
    public void initAndCreatePacket() {
        assertSame(service, PushStatsManager.getConnectionManager().service);
        assertTrue(d1.e.listeners.get(d1.e.listeners.size() - 1) instanceof StatsTask);
        PacketRecord packet = manager.createPacket();
        assertNotNull(packet.packetId);
        assertNotEquals(packet.packetId, manager.createPacket().packetId);
        assertEquals(1, packet.version);
        assertTrue(packet.flags.get(4));
        assertEquals(System.currentTimeMillis() / 1000, packet.timestamp, 2);
    }

    @Test
    public void buildMessageNewestFirstUntilLimit() {
        PacketRecord[] packets = new PacketRecord[3];
        for (int i = 0; i < 3; i++) {
            packets[i] = manager.createPacket();
            manager.addPacket(packets[i]);
        }
        PacketRecord unsendable = new PacketRecord();
        manager.addPacket(unsendable);
        PushMessage whole = manager.buildMessage(10000);
        assertEquals("", whole.tag);
        assertEquals(packets[2], whole.packets.get(0));
        assertEquals(3, whole.packets.size());

        for (PacketRecord p : packets) {
            manager.addPacket(p);
        }
        // the header takes 16 bytes and each packet about 40
        PushMessage cut = manager.buildMessage(100);
        assertEquals(2, cut.packets.size());
        assertEquals(packets[2], cut.packets.get(0));
    }

    @Test
    public void hasPendingOnlyInBusyWindow() {
        manager.buildMessage(10000);
        manager.addPacket(manager.createPacket());
        manager.isBusy = false;
        assertFalse(manager.hasPending());
        manager.busyTimeout = 60000;
        new StatsTask().run();
        assertTrue(manager.hasPending());
        manager.busySince = System.currentTimeMillis() - 60001;
        assertFalse(manager.hasPending());
        assertFalse(manager.isBusy);
    }

    @Test
    public void disconnectionIsRecorded() {
        new DisconnectStatsTask(service, "host", true, 5L, 3, 70L, 1, "127.0.0.1", 2).run();
        new DisconnectStatsTask(service, "host2", false, 6L, 4, 80L, 0, "localhost", 2).run();
        SharedPreferences prefs = service.getSharedPreferences("sp_disconnect_stats", 0);
        assertEquals(2, prefs.getInt("count", 0));
        assertEquals("host2", prefs.getString("host", null));
        assertEquals(80L, prefs.getLong("duration", 0));
    }

    @Test
    public void boundedInputStreamStaysAtEnd() throws Exception {
        final int[] reads = {0};
        InputStream source = new ByteArrayInputStream(new byte[]{1, 2}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                reads[0]++;
                return super.read(b, off, len);
            }
        };
        BoundedInputStream in = new BoundedInputStream(source);
        byte[] buf = new byte[4];
        assertEquals(2, in.read(buf, 0, 4));
        assertEquals(-1, in.read(buf, 0, 4));
        assertEquals(-1, in.read(buf, 0, 4));
        assertTrue(in.eof);
        assertEquals(2, reads[0]);
    }
}
