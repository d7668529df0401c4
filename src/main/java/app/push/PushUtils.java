/*
 * Static helpers for an Android push client. They cover notification-permission checks that try
 * NotificationManager and then app ops through reflection, package version and icon lookups,
 * receiver registration that adapts to the platform level, and channel-name lookup. They also
 * build and dispatch report records and do AES decryption with a fixed IV. Two lazily created
 * values are shared across threads, the receiver Handler and the channel-name map, and each is
 * built once under double-checked locking on a volatile field.
 */
package app.push;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.push.service.DeviceInfo;
import com.xiaomi.push.service.ReportUploader;
import com.xiaomi.push.service.ServiceConfig;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import config.ConfigStore;
import logging.PushLogger;
import reporting.ReportClient;
import stats.StatsConfig;
import stats.StatsConfigBuilder;

public abstract class PushUtils {

    /**
     * Created once by registerNetworkReceiver on a dedicated HandlerThread; receiver callbacks run
     * on its looper.
     */
    public static volatile Handler notificationHandler;
    public static volatile Handler backgroundHandler;

    /**
     * Maps each lower-cased ChannelType value to its constant; built on the first getChannelByName
     * call and published through the volatile write.
     */
    public static volatile HashMap channelByName;

    public static final Object lock = new Object();
    /**
     * When null, sendReports drops reports from outside the destination package instead of sending
     * them through ReportClient.
     */
    public static ConfigStore configProvider;
    /**
     * Fixed 16-byte IV shared by every decryptAes call, filled in once by the static initializer.
     */
    public static final byte[] aesIv;
    static {
        byte[] iv = new byte[16];
        aesIv = iv;
        iv[0] = 100;
        iv[1] = 23;
        iv[2] = 84;
        iv[3] = 114;
        iv[4] = 72;
        iv[6] = 4;
        iv[7] = 97;
        iv[8] = 73;
        iv[9] = 97;
        iv[10] = 2;
        iv[11] = 52;
        iv[12] = 84;
        iv[13] = 102;
        iv[14] = 18;
        iv[15] = 32;
    }

    // Returns 2 when notifications are enabled, 3 when disabled and 1 when unknown.
    public static int getNotificationStatus(Context context, ApplicationInfo info) {
        // Returned when the state can't be determined: a null info, a platform before N, a null
        // reflective result, or any exception.
        int initialStatus = 1;
        int sdkInt = Build.VERSION.SDK_INT;
        if (info != null) {
            if (sdkInt < Build.VERSION_CODES.N) {
                return 1;
            }
        } else {
            return 1;
        }
        try {
            Boolean notificationsEnabled = null;

            // The caller's own package can use the public API; other packages need the hidden
            // per-package check, which is reached reflectively.
            if (info.packageName.equals(context.getPackageName())) {
                notificationsEnabled = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
            } else {
                Object notificationManager;
                // From Q on, the backing service comes from NotificationManager's getService; on
                // earlier versions it is looked up as the "security" system service.
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    notificationManager = ReflectionUtils.invokeMethod(context.getSystemService(Context.NOTIFICATION_SERVICE), "getService");
                } else {
                    notificationManager = context.getSystemService("security");
                }
                if (notificationManager != null) {
                    notificationsEnabled = (Boolean) ReflectionUtils.invokeWithArgs(notificationManager, "areNotificationsEnabledForPackage", info.packageName, info.uid);
                }
            }
            if (notificationsEnabled != null) {
                if (notificationsEnabled.equals(true)) {
                    return 2;
                } else {
                    return 3;
                }
            }
        } catch (Exception e) {
            PushLogger.error("are notifications enabled error " + e);
        }
        return initialStatus;
    }

    /**
     * Returns 0 when the package is missing or the lookup throws.
     */
    public static int getVersionCode(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            // Ignore
        }
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    // Same status codes as getNotificationStatus, falling back to the app op mode.
    public static int getAppOpStatus(Context context, String packageName, boolean checkIgnored) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                ApplicationInfo appInfo;
                // The caller's own package avoids a PackageManager lookup; a missing other package
                // throws, and the method ends with 1.
                if (packageName.equals(context.getPackageName())) {
                    appInfo = context.getApplicationInfo();
                } else {
                    appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                }

                // A definite answer from the notification manager wins; the app-op check runs only
                // when that result is 1.
                int notificationStatus = getNotificationStatus(context, appInfo);
                if (notificationStatus != 1) {
                    return notificationStatus;
                }
                // If the op constant can't be read, 1 is returned.
                Integer opPostNotification = (Integer) ReflectionUtils.getStaticField(AppOpsManager.class, "OP_POST_NOTIFICATION");
                if (opPostNotification == null) {
                    return notificationStatus;
                }
                Integer appMode = (Integer) ReflectionUtils.invokeMethod((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE), "checkOpNoThrow", opPostNotification, Integer.valueOf(appInfo.uid), packageName);
                Integer modeAllowed = (Integer) ReflectionUtils.getStaticField(AppOpsManager.class, "MODE_ALLOWED");
                Integer modeIgnored = (Integer) ReflectionUtils.getStaticField(AppOpsManager.class, "MODE_IGNORED");
                PushLogger.info("get app mode " + appMode + "|" + modeAllowed + "|" + modeIgnored);
                // Fallbacks 0 and 1 are used when the mode constants can't be read reflectively.
                if (modeAllowed == null) {
                    modeAllowed = 0;
                }

                if (modeIgnored == null) {
                    modeIgnored = 1;
                }

                if (appMode != null) {
                    // With checkIgnored, any mode except ignored counts as enabled (2); without
                    // it, only the allowed mode does. Example: a mode of 3 gives 2 with
                    // checkIgnored and 3 without, given allowed 0 and ignored 1. A null mode falls
                    // through to 1.
                    if (checkIgnored) {
                        if (!appMode.equals(modeIgnored)) {
                            return 2;
                        }
                    } else if (appMode.equals(modeAllowed)) {
                        return 2;
                    }
                    return 3;
                }
            } catch (Throwable e) {
                PushLogger.error("get app op error " + e);
            }
        }
        return 1;
    }

    /**
     * Gives each enum constant a code in a per-type range, using its ordinal plus 1001, 2001 or
     * 3001, so EventType's third constant maps to 1003; other enum types return -1.
     */
    public static int getEnumCode(Enum metricType) {
        if (metricType instanceof EventType) {
            return metricType.ordinal() + 1001;
        }
        if (metricType instanceof ChannelType) {
            return metricType.ordinal() + 2001;
        }
        if (metricType instanceof ErrorCategory) {
            return metricType.ordinal() + 3001;
        }
        return -1;
    }

    /**
     * Returns null without registering when context or receiver is null; flags are passed only on
     * Tiramisu and later, otherwise the four-argument overload is used.
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
        if (context == null || receiver == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, permission, handler, flags);
        }

        return context.registerReceiver(receiver, filter, permission, handler);
    }

    /**
     * Returns the caller's own info directly; for other packages it returns null when the package
     * is not installed. packageName must be non-null.
     */
    public static ApplicationInfo getAppInfo(Context context, String packageName) {

        if (packageName.equals(context.getPackageName())) {
            return context.getApplicationInfo();
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PushLogger.error("not found app info " + packageName);
        }
        return null;
    }

    /**
     * Maps 1000, 2000, 3000 and 6000 to their error strings; any other code yields an empty
     * string.
     */
    public static String getErrorCode(int errCode) {
        if (errCode == 1000) {
            return "E100000";
        }
        if (errCode == 3000) {
            return "E100002";
        }
        if (errCode == 2000) {
            return "E100001";
        }
        if (errCode == 6000) {
            return "E100003";
        }
        return "";
    }

    /**
     * Falls back to "1.0" when the package can't be read.
     */
    public static String getVersionName(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            // Ignore
        }
        return packageInfo != null ? packageInfo.versionName : "1.0";
    }

    /**
     * Sends one binder transaction carrying an interface token, the package name, the signature
     * and a fixed id type, then reads the reply string. A remote exception in the reply is
     * rethrown by readException, and both parcels are recycled in finally even when the call
     * fails.
     */
    public static String getOpenId(IBinder iBinder, String packageName, String signature) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(packageName);
            data.writeString(signature);
            data.writeString("OUID");
            iBinder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Reads four settings from ServiceConfig and turns the two booleans into 0 or 1; interval and
     * maxCount default to 86400 when unset.
     */
    public static StatsConfig buildStatsConfig(Context context) {
        int enabled = ServiceConfig.getInstance(context).getBoolean(79, false) ? 1 : 0;
        int uploadOnWifi = ServiceConfig.getInstance(context).getBoolean(104, false) ? 1 : 0;
        int interval = ServiceConfig.getInstance(context).getInt(81, 86400);
        int maxCount = ServiceConfig.getInstance(context).getInt(80, 86400);

        StatsConfigBuilder builder = StatsConfig.builder();
        builder.uploadOnWifi = uploadOnWifi;
        builder.maxCount = maxCount;
        builder.enabled = enabled;
        builder.interval = interval;
        return builder.build(context);
    }

    /**
     * Returns null for null or empty content; otherwise it fills a fresh ReportData with a fixed
     * category, source, type and destination, plus the current time, package name and device id.
     */
    public static ReportData buildReportData(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ReportData reportData = new ReportData();
        reportData.category = "category_client_report_data";
        reportData.source = "push_sdk_channel";
        reportData.eventType = 1L;
        // Marks bit 0 of setFields after eventType is assigned; reportEnabled likewise gets bit 2
        // below.
        reportData.setFields.set(0, true);
        reportData.content = content;

        reportData.reportEnabled = true;
        reportData.setFields.set(2, true);
        reportData.setTimestamp(System.currentTimeMillis());
        reportData.packageName = context.getPackageName();
        reportData.destination = "com.xiaomi.xmsf";
        reportData.deviceId = DeviceInfo.getDeviceId();
        reportData.reportType = "quality_support";
        return reportData;

    }

    /**
     * Lookup is case-insensitive because both the stored keys and the query are lower-cased, so
     * "ABC" and "abc" find the same channel. Unknown names give ChannelType.Invalid, and a null
     * name throws.
     */
    public static ChannelType getChannelByName(String name) {
        if (channelByName == null) {
            // Double-checked so that only one thread builds the map; the map is complete before it
            // is assigned to the volatile field.
            synchronized (ChannelType.class) {
                if (channelByName == null) {
                    HashMap map = new HashMap();

                    for (ChannelType channel : ChannelType.values()) {
                        map.put(channel.value.toLowerCase(), channel);
                    }
                    channelByName = map;
                }
            }
        }

        ChannelType channel = (ChannelType) channelByName.get(name.toLowerCase());
        if (channel != null) {
            return channel;
        } else {
            return ChannelType.Invalid;
        }
    }

    /**
     * Starts the "handle_receiver" thread at most once, then registers the receiver as exported,
     * with its callbacks on that thread.
     */
    public static void registerNetworkReceiver(Context context, NetworkStatusReceiver receiver, IntentFilter filter) {
        if(notificationHandler == null) {
            synchronized(PushUtils.class) {
                if(notificationHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("handle_receiver");
                    handlerThread.start();
                    notificationHandler = new Handler(handlerThread.getLooper());
                }
            }
        }

        registerReceiverCompat(context, receiver, filter, null, notificationHandler, Context.RECEIVER_EXPORTED);
    }

    /**
     * Each string becomes a ReportData, and ones that DeviceInfo.isIgnored rejects are skipped.
     * When the application's package equals the destination package set in buildReportData, the
     * record is uploaded directly; otherwise it goes through ReportClient, and only if
     * configProvider is set.
     */
    public static void sendReports(Context context, ArrayList reports) {
        // One try surrounds the whole loop, so a throw from any item stops the remaining reports
        // and is only logged.
        try {
            for (Object item : reports) {
                ReportData reportData = buildReportData(context, (String) item);
                if (DeviceInfo.isIgnored(reportData, false)) {
                    continue;
                }
                Context appContext = context.getApplicationContext();
                if (appContext != null && !TextUtils.isEmpty(appContext.getPackageName()) && "com.xiaomi.xmsf".equals(appContext.getPackageName())) {
                    ReportUploader.upload(context.getApplicationContext(), reportData);
                } else {
                    if (configProvider != null) {
                        ReportClient.send(context, reportData);
                    }
                }
            }
        } catch (Throwable throwable) {
            PushLogger.warn(throwable.getMessage());
        }
    }

    /**
     * Skips the put when the map or the value is null; a null key is passed through.
     */
    public static void putIfNotNull(Map map, String key, String value) {
        if(map != null) {
            if(value != null) {
                map.put(key, value);
            }
        }
    }

    /**
     * Decrypts with AES/CBC/PKCS5Padding and the shared IV. The key must be 16, 24 or 32 bytes,
     * and a wrong key or corrupted data surfaces as BadPaddingException or
     * IllegalBlockSizeException.
     */
    public static byte[] decryptAes(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(aesIv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
        return cipher.doFinal(data);
    }

    /**
     * Prefers the icon resource and falls back to logo when icon is 0; returns 0 when the package
     * info can't be found.
     */
    public static int getAppIcon(Context context, String packageName) {
        ApplicationInfo appInfo = getAppInfo(context, packageName);
        return appInfo != null ? (appInfo.icon == 0 ? appInfo.logo : appInfo.icon) : 0;
    }

}
