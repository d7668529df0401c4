package app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ProtoMessageTest {

    @Test
    public void netStatusRoundTrip() {
        NetStatusMessage m = new NetStatusMessage();
        m.hasConnected = m.connected = true;
        m.hasCode = true;
        m.code = -3;
        m.hasRetries = true;
        m.retries = 300;
        byte[] bytes = m.toByteArray();
        assertEquals(bytes.length, m.getCachedSize());
        NetStatusMessage back = new NetStatusMessage();
        back.mergeFrom(0, bytes.length, bytes);
        assertTrue(back.connected && back.hasCode && back.hasRetries && !back.hasDuration);
        assertEquals(-3, back.code);
        assertEquals(300, back.retries);
    }

    @Test
    public void settingsRoundTrip() {
        SettingsMessage m = new SettingsMessage();
        m.hasSummary = m.hasChannel = true;
        m.summary = "摘要";
        m.channel = "ch";
        byte[] bytes = m.toByteArray();
        assertEquals(bytes.length, m.getCachedSize());
        SettingsMessage back = new SettingsMessage();
        back.mergeFrom(0, bytes.length, bytes);
        assertEquals("摘要", back.summary);
        assertEquals("ch", back.channel);
        assertFalse(back.hasBody);
    }

    @Test
    public void statsRoundTripSkipsUnknownFields() {
        StatsMessage m = new StatsMessage();
        m.hasEnabled = m.enabled = m.hasToken = true;
        m.token = "t";
        byte[] bytes = m.toByteArray();
        assertEquals(bytes.length, m.getCachedSize());
        byte[] longer = Arrays.copyOf(bytes, bytes.length + 3);
        longer[bytes.length] = 0x48; // field 9, varint
        longer[bytes.length + 1] = (byte) 0x81;
        longer[bytes.length + 2] = 0x01;
        StatsMessage back = new StatsMessage();
        back.mergeFrom(0, longer.length, longer);
        assertTrue(back.enabled);
        assertEquals("t", back.token);
        assertEquals("", back.host);
    }

    @Test(expected = ProtoException.class)
    public void endGroupTagIsRejected() {
        new StatsMessage().mergeFrom(0, 1, new byte[]{0x0C});
    }

    @Test
    public void compareHelpersAndMd5() {
        assertTrue(ProtoMessage.compareLists(Arrays.asList(9), Arrays.asList(1, 2)) < 0);
        assertTrue(ProtoMessage.compareLists(Arrays.asList(1, 3), Arrays.asList(1, 2)) > 0);
        assertEquals(0, ProtoMessage.compareMaps(Collections.singletonMap("a", 1), Collections.singletonMap("a", 1)));
        assertTrue(ProtoMessage.compareMaps(Collections.singletonMap("a", 1), Collections.singletonMap("b", 0)) < 0);
        assertTrue(ProtoMessage.compareMaps(Collections.singletonMap("a", 1), Collections.singletonMap("a", 2)) < 0);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ProtoMessage.md5("abc"));
    }

    @Test
    public void systemPropertyAndHeapBuffer() {
        assertEquals("none", ProtoMessage.getSystemProperty("no.such.key", "none"));
        ByteBuffer heap = ByteBuffer.wrap(new byte[]{1, 2});
        assertSame(heap, ProtoMessage.toHeapBuffer(heap));
        ByteBuffer read = ByteBuffer.wrap(new byte[]{1, 2, 3});
        read.get();
        ByteBuffer copy = ProtoMessage.toHeapBuffer(read);
        assertEquals(2, copy.remaining());
        assertEquals(2, copy.get(0));
        assertEquals(1, read.position());
    }

    @Test
    public void refreshNetIdFollowsActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        NetUtils.init(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.callInstanceMethod(mobile, "setSubtype", ClassParameter.from(int.class, 13), ClassParameter.from(String.class, "LTE"));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals(0, ProtoMessage.refreshNetId());
        assertEquals("M-LTE", ProtoMessage.netId);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, ProtoMessage.refreshNetId());
        assertNull(ProtoMessage.netId);
        ProtoMessage.netId = "W-home";
        assertEquals(1, ProtoMessage.refreshNetId());
        assertEquals("W-home", ProtoMessage.netId);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, ProtoMessage.refreshNetId());
        assertNull(ProtoMessage.netId);
    }
}
