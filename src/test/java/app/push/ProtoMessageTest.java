package app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ProtoMessageTest {
    private static <T extends ProtoMessage> T roundTrip(ProtoMessage m, T into) {
        byte[] bytes = m.toByteArray();
        assertEquals(bytes.length, m.getCachedSize());
        into.mergeFrom(0, bytes.length, bytes);
        return into;
    }

    @Test
    public void messagesRoundTrip() {
        NetStatusMessage net = new NetStatusMessage();
        net.hasConnected = net.connected = net.hasCode = true;
        net.code = -3;
        NetStatusMessage netBack = roundTrip(net, new NetStatusMessage());
        assertTrue(netBack.connected && !netBack.hasDuration);
        assertEquals(-3, netBack.code);

        SettingsMessage settings = new SettingsMessage();
        settings.hasSummary = settings.hasChannel = true;
        settings.summary = "摘要";
        settings.channel = "ch";
        SettingsMessage settingsBack = roundTrip(settings, new SettingsMessage());
        assertEquals("摘要", settingsBack.summary);
        assertEquals("ch", settingsBack.channel);

        StatsMessage stats = new StatsMessage();
        stats.hasEnabled = stats.enabled = stats.hasToken = true;
        stats.token = "t";
        StatsMessage statsBack = roundTrip(stats, new StatsMessage());
        assertTrue(statsBack.enabled && !statsBack.hasHost);
        assertEquals("t", statsBack.token);
        statsBack.mergeFrom(0, 5, new byte[]{0x48, (byte) 0x81, 0x01, 0x08, 0x00}); // field 9 skipped
        assertFalse(statsBack.enabled);
        assertThrows(ProtoException.class, () -> new StatsMessage().mergeFrom(0, 1, new byte[]{0x0C}));
    }

    @Test
    public void helpers() {
        assertTrue(ProtoMessage.compareLists(Arrays.asList(9), Arrays.asList(1, 2)) < 0);
        assertTrue(ProtoMessage.compareLists(Arrays.asList(1, 3), Arrays.asList(1, 2)) > 0);
        assertTrue(ProtoMessage.compareMaps(Collections.singletonMap("a", 1), Collections.singletonMap("b", 0)) < 0);
        assertTrue(ProtoMessage.compareMaps(Collections.singletonMap("a", 1), Collections.singletonMap("a", 2)) < 0);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ProtoMessage.md5("abc"));
        assertEquals("none", ProtoMessage.getSystemProperty("no.such.key", "none"));
        ByteBuffer heap = ByteBuffer.wrap(new byte[]{1, 2});
        assertSame(heap, ProtoMessage.toHeapBuffer(heap));
        heap.get();
        ByteBuffer copy = ProtoMessage.toHeapBuffer(heap);
        assertEquals(1, copy.remaining());
        assertEquals(2, copy.get(0));
    }

    @Test
    public void refreshNetIdFollowsActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        NetUtils.init(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 13, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.callInstanceMethod(mobile, "setSubtype", ClassParameter.from(int.class, 13), ClassParameter.from(String.class, "LTE"));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals(0, ProtoMessage.refreshNetId());
        assertEquals("M-LTE", ProtoMessage.netId);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, ProtoMessage.refreshNetId());
        assertNull(ProtoMessage.netId);
        ProtoMessage.netId = "W-home";
        assertEquals(1, ProtoMessage.refreshNetId());
        assertEquals("W-home", ProtoMessage.netId);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, ProtoMessage.refreshNetId());
    }
}
