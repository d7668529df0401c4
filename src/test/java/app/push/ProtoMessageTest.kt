/*
 * Exercises ProtoMessage subclasses and their static helpers. Messages round-trip through
 * toByteArray and mergeFrom, with a has-flag for each field that was set; unknown fields are
 * skipped and a malformed tag fails. The helper test covers list and map ordering, MD5 hex, system
 * property defaults and heap buffer copies, refreshNetId runs on Robolectric's shadow
 * ConnectivityManager, and the last test writes and reads a thrift CustomConfigPayload through
 * ThriftProtocol.
 */
package app.push

import android.content.Context
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState.CONNECTED
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class ProtoMessageTest {
    private fun <T : ProtoMessage> roundTrip(m: ProtoMessage, into: T): T {
        val bytes = m.toByteArray()
        // The size cached during serialisation must equal the length of the bytes produced.
        assertEquals(bytes.size, m.cachedSize)
        into.mergeFrom(0, bytes.size, bytes)
        return into
    }

    @Test
    fun messagesRoundTrip() {
        val net = NetStatusMessage().apply { hasConnected = true; connected = true; hasCode = true; code = -3 }
        val netBack = roundTrip(net, NetStatusMessage())
        // Fields that were never set are not written, so their has-flags stay false after reading.
        assertTrue(netBack.connected && !netBack.hasDuration)
        assertEquals(-3, netBack.code)
        val settings = SettingsMessage().apply { hasSummary = true; summary = "摘要"; hasChannel = true; channel = "ch" }
        val settingsBack = roundTrip(settings, SettingsMessage())
        assertEquals(listOf("摘要", "ch", null), listOf(settingsBack.summary, settingsBack.channel, settingsBack.body))
        // One tag byte, one length byte and the three UTF-8 bytes of "abc" give 5.
        assertEquals(5, SettingsMessage().apply { hasSummary = true; summary = "abc" }.getCachedSize())
        val stats = roundTrip(StatsMessage().apply { hasEnabled = true; enabled = true; hasToken = true; token = "t" }, StatsMessage())
        assertTrue(stats.enabled && !stats.hasHost)
        assertEquals("t", stats.token)
        // Protobuf bytes: tag 0x48 is field 9 as a varint, and 0x81 0x01 is its two-byte value,
        // skipped; tag 0x08 is field 1 with value 0, which overwrites the merged enabled flag with
        // false.
        stats.mergeFrom(0, 5, byteArrayOf(0x48, 0x81.toByte(), 0x01, 0x08, 0x00)) // field 9 skipped
        assertFalse(stats.enabled)
        // A lone tag byte with nothing usable after it is rejected with ProtoException.
        assertThrows(ProtoException::class.java) { StatsMessage().mergeFrom(0, 1, byteArrayOf(0x0C)) }
    }

    @Test
    fun helpers() {
        // Size is compared before contents: [9] sorts before [1, 2] even though 9 is greater than
        // 1.
        assertTrue(ProtoMessage.compareLists(listOf(9), listOf(1, 2)) < 0)
        // Maps of the same size are ordered by key first, then by value for equal keys.
        assertTrue(ProtoMessage.compareMaps(mapOf("a" to 1), mapOf("b" to 0)) < 0)
        assertTrue(ProtoMessage.compareMaps(mapOf("a" to 1), mapOf("a" to 2)) < 0)
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ProtoMessage.md5("abc"))
        assertEquals("ed0c22cc110ede12327851863c078138", ProtoMessage.md5("héllo wörld"))
        // A missing key yields the given default.
        assertEquals("none", ProtoMessage.getSystemProperty("no.such.key", "none"))
        val heap = ByteBuffer.wrap(byteArrayOf(1, 2))
        // A heap buffer at position 0 comes back as the same object; after one get() only the
        // remaining byte is copied into a new buffer, and a direct buffer is copied into an
        // array-backed one.
        assertSame(heap, ProtoMessage.toHeapBuffer(heap))
        heap.get()
        assertEquals(ByteBuffer.wrap(byteArrayOf(2)), ProtoMessage.toHeapBuffer(heap))
        val direct = ByteBuffer.allocateDirect(2).put(byteArrayOf(1, 2)).flip()
        assertArrayEquals(byteArrayOf(1, 2), ProtoMessage.toHeapBuffer(direct).array())
    }

    @Test
    fun refreshNetIdFollowsActiveNetwork() {
        val context = RuntimeEnvironment.getApplication()
        NetUtils.init(context)
        val cm = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager)
        val mobile = ShadowNetworkInfo.newInstance(CONNECTED, 0, 13, true, NetworkInfo.State.CONNECTED)
        // ShadowNetworkInfo.newInstance takes no subtype name, so setSubtype is called by
        // reflection to give the mobile network "LTE".
        ReflectionHelpers.callInstanceMethod<Any>(mobile, "setSubtype", ClassParameter.from(Int::class.java, 13), ClassParameter.from(String::class.java, "LTE"))
        cm.setActiveNetworkInfo(mobile)
        // Mobile gives type 0 and an id of "M-" plus the subtype name; Wi-Fi gives 1 and clears
        // the mobile id, but keeps an id already set for Wi-Fi; no active network gives -1.
        assertEquals(0, ProtoMessage.refreshNetId())
        assertEquals("M-LTE", ProtoMessage.netId)
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals(1, ProtoMessage.refreshNetId())
        assertNull(ProtoMessage.netId)
        ProtoMessage.netId = "W-home"
        assertEquals(1, ProtoMessage.refreshNetId())
        assertEquals("W-home", ProtoMessage.netId)
        cm.setActiveNetworkInfo(null)
        assertEquals(-1, ProtoMessage.refreshNetId())
    }

    private fun payload(vararg configs: CustomConfig) = CustomConfigPayload().apply { customConfigs = arrayListOf<Any>(*configs) }

    private fun reader(bytes: ByteArray) = ThriftProtocol(ByteArrayInputStream(bytes), null)

    @Test
    fun customConfigPayload() {
        val p = payload(CustomConfig(1, "a"), CustomConfig(2, "b"))
        val out = ByteArrayOutputStream()
        val w = ThriftProtocol(null, out)
        // An unknown string field, id 7, written before the payload's own fields must be skipped
        // by read for the comparison to hold.
        w.writeFieldBegin(ThriftField(11, 7)) // unknown field, skipped
        w.writeString("skip")
        p.write(w)
        val back = CustomConfigPayload().apply { read(reader(out.toByteArray())) }
        assertEquals(p, back)
        assertEquals(0, p.compareTo(back))
        // A shorter list sorts first; with equal sizes the elements are compared in order, and key
        // 3 against 1 makes the result positive.
        assertTrue(payload(CustomConfig(1, "a")).compareTo(p) < 0)
        assertTrue(payload(CustomConfig(3, "a"), CustomConfig(2, "b")).compareTo(p) > 0)
        assertNotEquals(p, CustomConfigPayload())
        assertEquals("XmPushActionCustomConfig(customConfigs:[CustomConfig(key:1, value:a), CustomConfig(key:2, value:b)])", p.toString())
        // write checks the required list before writing anything, so a payload without
        // customConfigs throws with the struct's text in the message.
        val e = assertThrows(ThriftProtocolException::class.java) { CustomConfigPayload().write(ThriftProtocol(null, out)) }
        assertEquals("Required field 'customConfigs' was not present! Struct: XmPushActionCustomConfig(customConfigs:null)", e.message)
        // A lone stop byte ends the struct with the required list absent, so read fails too.
        assertThrows(ThriftProtocolException::class.java) { CustomConfigPayload().read(reader(byteArrayOf(0))) }
    }
}
