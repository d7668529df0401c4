package app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.*;
import android.os.*;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import reporting.ReportClient;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void packageStatusVersionsAndIcon() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        info.versionCode = 42;
        info.versionName = "4.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.logo = 7;
        shadowOf(app.getPackageManager()).installPackage(info);
        android.app.NotificationManager nm = app.getSystemService(android.app.NotificationManager.class);
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(3, PushUtils.getAppOpStatus(app, app.getPackageName(), false));
        shadowOf(nm).setNotificationsEnabled(true);
        assertEquals(2, PushUtils.getNotificationStatus(app, app.getApplicationInfo()));
        assertEquals(1, PushUtils.getAppOpStatus(app, "com.example.missing", false));
        assertEquals(42, PushUtils.getVersionCode(app, "com.example.other"));
        assertEquals("4.2", PushUtils.getVersionName(app, "com.example.other"));
        assertEquals("1.0", PushUtils.getVersionName(app, "com.example.missing"));
        assertEquals(7, PushUtils.getAppIcon(app, "com.example.other"));
    }

    @Test
    public void codesAndChannels() {
        assertEquals(1002, PushUtils.getEnumCode(EventType.Disconnect));
        assertEquals(2001, PushUtils.getEnumCode(ChannelType.Invalid));
        assertEquals(3003, PushUtils.getEnumCode(ErrorCategory.Client));
        assertEquals(-1, PushUtils.getEnumCode(Thread.State.NEW));
        assertEquals("E100002", PushUtils.getErrorCode(3000));
        assertEquals(ChannelType.Vivo, PushUtils.getChannelByName("VIVO"));
        assertEquals(ChannelType.Invalid, PushUtils.getChannelByName("nope"));
    }

    @Test
    public void receiverAndStatsConfig() {
        {
            com.xiaomi.push.service.receivers.NetworkStatusReceiver r = new com.xiaomi.push.service.receivers.NetworkStatusReceiver();
            PushUtils.registerNetworkReceiver(app, r, new android.content.IntentFilter("a"));
            assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == r));
        }
        com.xiaomi.push.service.ServiceConfig.getInstance(app).values.put(81, 3600);
        stats.StatsConfig config = PushUtils.buildStatsConfig(app);
        assertEquals(3600, config.interval);
        assertEquals(86400, config.maxCount);
    }

    @Test
    public void reportsAreBuiltAndSent() {
        assertNull(PushUtils.buildReportData(app, ""));
        ReportClient.sent.clear();
        PushUtils.sendReports(app, new ArrayList(Arrays.asList("a")));
        assertTrue(ReportClient.sent.isEmpty());
        PushUtils.configProvider = new config.ConfigStore();
        PushUtils.sendReports(app, new ArrayList(Arrays.asList("a", "")));
        assertEquals(1, ReportClient.sent.size());
        assertEquals(app.getPackageName(), ReportClient.sent.get(0).packageName);
    }

    @Test
    public void aesAndOpenId() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(PushUtils.aesIv));
        assertEquals("hello", new String(PushUtils.decryptAes(key, cipher.doFinal("hello".getBytes()))));
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.heytap.openid.IOpenID");
                reply.writeNoException();
                reply.writeString(code + ":" + data.readString() + data.readString() + data.readString());
                return true;
            }
        };
        assertEquals("1:pkgsigOUID", PushUtils.getOpenId(binder, "pkg", "sig"));
    }
}
