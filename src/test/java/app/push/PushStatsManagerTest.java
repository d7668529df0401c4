package app.push;

import static org.junit.Assert.*;

import com.xiaomi.push.service.XMPushService;
import java.io.ByteArrayInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushStatsManagerTest {
    private final XMPushService service = Robolectric.setupService(XMPushService.class);
    private final PushStatsManager manager = PushStatsHolder.instance;

    @Before
    public void setUp() {
        manager.init(service);
        manager.buildMessage(10000);
    }

    @Test
    public void buildMessageNewestFirstUntilLimit() {
        assertSame(service, PushStatsManager.getConnectionManager().service);
        PacketRecord[] packets = new PacketRecord[3];
        for (int i = 0; i < 3; i++) {
            manager.addPacket(packets[i] = manager.createPacket());
        }
        assertTrue(packets[0].version == 1 && packets[0].flags.get(4));
        assertNotEquals(packets[0].packetId, packets[1].packetId);
        manager.addPacket(new PacketRecord()); // no id: dropped
        PushMessage whole = manager.buildMessage(10000);
        assertEquals(3, whole.packets.size());
        assertEquals(packets[2], whole.packets.get(0));
        for (PacketRecord p : packets) {
            manager.addPacket(p);
        }
        // the header takes 16 bytes and each packet about 40
        assertEquals(2, manager.buildMessage(100).packets.size());
    }

    @Test
    public void hasPendingOnlyInBusyWindow() {
        manager.addPacket(manager.createPacket());
        manager.isBusy = false;
        assertFalse(manager.hasPending());
        manager.busyTimeout = 60000;
        new StatsTask().run();
        assertTrue(manager.hasPending());
        manager.busySince -= 60001;
        assertFalse(manager.hasPending());
    }

    @Test
    public void disconnectionAndBoundedStream() throws Exception {
        new DisconnectStatsTask(service, "h", true, 5L, 3, 70L, 1, "127.0.0.1", 2).run();
        new DisconnectStatsTask(service, "h2", false, 6L, 4, 80L, 0, "localhost", 2).run();
        android.content.SharedPreferences prefs = service.getSharedPreferences("sp_disconnect_stats", 0);
        assertEquals(2, prefs.getInt("count", 0));
        assertEquals("h2", prefs.getString("host", null));
        BoundedInputStream in = new BoundedInputStream(new ByteArrayInputStream(new byte[]{1, 2}));
        assertEquals(2, in.read(new byte[4], 0, 4));
        assertEquals(-1, in.read(new byte[4], 0, 4));
        assertTrue(in.eof);
    }
}
