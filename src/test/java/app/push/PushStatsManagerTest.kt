/*
 * Exercises the shared stats holder against a started push service. setUp binds the holder to the
 * service, then builds one large message; building removes the packets it returns, so this also
 * clears packets an earlier test left queued. The tests cover the order and byte budget of built
 * messages, the busy window that hasPending depends on, and what the disconnection task writes to
 * preferences.
 */
package app.push

import com.xiaomi.push.service.XMPushService
import java.io.ByteArrayInputStream
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushStatsManagerTest {
    private val service = Robolectric.setupService(XMPushService::class.java)
    private val manager = PushStatsHolder.instance

    @Before
    fun setUp() {
        manager.init(service)
        manager.buildMessage(10000)
    }

    @Test
    fun buildMessageNewestFirstUntilLimit() {
        assertSame(service, PushStatsManager.getConnectionManager().service)
        val packets = List(3) { manager.createPacket().also(manager::addPacket) }
        assertTrue(packets[0].version == 1 && packets[0].flags.get(4))
        assertNotEquals(packets[0].packetId, packets[1].packetId)
        manager.addPacket(PacketRecord()) // no id: dropped
        // The packet without an id was not queued, and the three valid packets come back newest
        // first.
        assertEquals(packets.reversed(), manager.buildMessage(10000).packets)
        packets.forEach(manager::addPacket)
        // the header takes 16 bytes and each packet about 40
        assertEquals(packets.reversed().take(2), manager.buildMessage(100).packets)
        // With a 100-byte limit, 16 + 40 + 40 = 96 bytes fit and a third packet would need 136.
        // The oldest packet therefore stayed queued, and it is all the next build returns.
        assertEquals(packets.take(1), manager.buildMessage(10000).packets)
    }

    @Test
    fun hasPendingOnlyInBusyWindow() {
        manager.addPacket(manager.createPacket())
        manager.isBusy = false
        assertFalse(manager.hasPending())
        manager.busyTimeout = 60000
        StatsTask().run()
        assertTrue(manager.hasPending())
        // Moving the window start back one millisecond past the 60000 ms timeout closes the
        // window, so the queued packet stops counting as pending.
        manager.busySince -= 60001
        assertFalse(manager.hasPending())
    }

    @Test
    fun disconnectionAndBoundedStream() {
        DisconnectStatsTask(service, "h", true, 5L, 3, 70L, 1, "127.0.0.1", 2).run()
        DisconnectStatsTask(service, "h2", false, 6L, 4, 80L, 0, "localhost", 2).run()
        val prefs = service.getSharedPreferences("sp_disconnect_stats", 0)
        // Both runs were counted, and the later host replaced the earlier one.
        assertEquals(2, prefs.getInt("count", 0))
        assertEquals("h2", prefs.getString("host", null))
        val stream = BoundedInputStream(ByteArrayInputStream(byteArrayOf(1, 2)))
        assertEquals(2, stream.read(ByteArray(4), 0, 4))
        assertEquals(-1, stream.read(ByteArray(4), 0, 4))
        assertTrue(stream.eof)
    }
}
