package app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

import com.xiaomi.push.service.ServiceConfig;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import config.ConfigStore;
import reporting.ReportClient;
import stats.StatsConfig;

import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        info.versionCode = 42;
        info.versionName = "4.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10123;
        info.applicationInfo.logo = 7;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void notificationAndAppOpStatus() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(3, PushUtils.getAppOpStatus(app, app.getPackageName(), false));
        shadowOf(nm).setNotificationsEnabled(true);
        assertEquals(2, PushUtils.getNotificationStatus(app, app.getApplicationInfo()));
        assertEquals(1, PushUtils.getNotificationStatus(app, null));

        // another package: the notification service's answer (disabled here) comes before app ops
        assertEquals(3, PushUtils.getAppOpStatus(app, "com.example.other", true));
        assertEquals(1, PushUtils.getAppOpStatus(app, "com.example.missing", false));
    }

    @Test
    public void packageVersionsAndIcon() {
        assertEquals(42, PushUtils.getVersionCode(app, "com.example.other"));
        assertEquals("4.2", PushUtils.getVersionName(app, "com.example.other"));
        assertEquals(0, PushUtils.getVersionCode(app, "com.example.missing"));
        assertEquals("1.0", PushUtils.getVersionName(app, "com.example.missing"));
        assertEquals(7, PushUtils.getAppIcon(app, "com.example.other"));
        assertEquals(0, PushUtils.getAppIcon(app, "com.example.missing"));
    }

    @Test
    public void codesAndChannels() {
        assertEquals(1002, PushUtils.getEnumCode(EventType.Disconnect));
        assertEquals(2001, PushUtils.getEnumCode(ChannelType.Invalid));
        assertEquals(3003, PushUtils.getEnumCode(ErrorCategory.Client));
        assertEquals(-1, PushUtils.getEnumCode(Thread.State.NEW));
        assertEquals("E100002", PushUtils.getErrorCode(3000));
        assertEquals("", PushUtils.getErrorCode(4000));
        assertEquals(ChannelType.Vivo, PushUtils.getChannelByName("VIVO"));
        assertEquals(ChannelType.Invalid, PushUtils.getChannelByName("nope"));
    }

    @Test
    public void receiverIsRegistered() {
        NetworkStatusReceiver receiver = new NetworkStatusReceiver();
        PushUtils.registerNetworkReceiver(app, receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == receiver));
        assertNull(PushUtils.registerReceiverCompat(app, null, new IntentFilter(), null, null, 2));
    }

    @Test
    public void reportsAreBuiltAndSent() {
        assertNull(PushUtils.buildReportData(app, ""));
        ReportData data = PushUtils.buildReportData(app, "payload");
        assertEquals(app.getPackageName(), data.packageName);
        assertTrue(data.setFields.get(0) && data.setFields.get(1) && data.setFields.get(2));
        ReportClient.sent.clear();
        PushUtils.configProvider = null;
        PushUtils.sendReports(app, new ArrayList(Arrays.asList("a")));
        assertTrue(ReportClient.sent.isEmpty());
        PushUtils.configProvider = new ConfigStore();
        PushUtils.sendReports(app, new ArrayList(Arrays.asList("a", "", "b")));
        assertEquals(2, ReportClient.sent.size());
        assertEquals("b", ReportClient.sent.get(1).content);
    }

    @Test
    public void statsConfigFromServiceConfig() {
        ServiceConfig.getInstance(app).values.put(79, true);
        ServiceConfig.getInstance(app).values.put(81, 3600);
        StatsConfig config = PushUtils.buildStatsConfig(app);
        assertEquals(1, config.enabled);
        assertEquals(0, config.uploadOnWifi);
        assertEquals(3600, config.interval);
        assertEquals(86400, config.maxCount);
    }

    @Test
    public void aesDecryptsWithFixedIv() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(PushUtils.aesIv));
        byte[] secret = cipher.doFinal("hello".getBytes());
        assertEquals("hello", new String(PushUtils.decryptAes(key, secret)));
    }

    @Test
    public void openIdThroughBinder() throws Exception {
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.heytap.openid.IOpenID");
                String id = data.readString() + "/" + data.readString() + "/" + data.readString();
                reply.writeNoException();
                reply.writeString(code + ":" + id);
                return true;
            }
        };
        assertEquals("1:pkg/sig/OUID", PushUtils.getOpenId(binder, "pkg", "sig"));
    }
}
