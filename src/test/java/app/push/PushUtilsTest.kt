/*
 * Checks what PushUtils returns, using Robolectric shadows to set up package-manager, notification
 * and receiver state. It covers lookups for installed and unknown packages, fixed numeric codes,
 * config and report plumbing, and two low-level calls: AES decryption and a Binder transaction.
 * reportsAreBuiltAndSent assigns the static configProvider and never resets it, so later tests in
 * the same process see that provider.
 */
package app.push

import android.app.NotificationManager
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Parcel
import com.xiaomi.push.service.receivers.NetworkStatusReceiver
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reporting.ReportClient

@RunWith(RobolectricTestRunner::class)
class PushUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun packageStatusVersionsAndIcon() {
        val info = PackageInfo().apply {
            packageName = "com.example.other"; versionCode = 42; versionName = "4.2"
            applicationInfo = ApplicationInfo().also { it.packageName = packageName; it.logo = 7 }
        }
        shadowOf(app.packageManager).installPackage(info)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        nm.setNotificationsEnabled(false)
        // With notifications off for this app the app-op status is 3. Once they are on, the
        // notification status is 2, and an unknown package gets app-op status 1.
        assertEquals(3, PushUtils.getAppOpStatus(app, app.packageName, false))
        nm.setNotificationsEnabled(true)
        assertEquals(2, PushUtils.getNotificationStatus(app, app.applicationInfo))
        assertEquals(1, PushUtils.getAppOpStatus(app, "com.example.missing", false))
        assertEquals(42, PushUtils.getVersionCode(app, "com.example.other"))
        assertEquals("4.2", PushUtils.getVersionName(app, "com.example.other"))
        // A package the package manager does not know falls back to version name "1.0".
        assertEquals("1.0", PushUtils.getVersionName(app, "com.example.missing"))
        // The icon is the logo value the package was installed with.
        assertEquals(7, PushUtils.getAppIcon(app, "com.example.other"))
    }

    @Test
    fun codesAndChannels() {
        // The three enum families map into different thousands. An enum outside them, such as
        // Thread.State, gets -1.
        assertEquals(1002, PushUtils.getEnumCode(EventType.Disconnect))
        assertEquals(2001, PushUtils.getEnumCode(ChannelType.Invalid))
        assertEquals(3003, PushUtils.getEnumCode(ErrorCategory.Client))
        assertEquals(-1, PushUtils.getEnumCode(Thread.State.NEW))
        assertEquals("E100002", PushUtils.getErrorCode(3000))
        assertEquals(ChannelType.Vivo, PushUtils.getChannelByName("VIVO"))
        // An unknown channel name gives ChannelType.Invalid rather than null.
        assertEquals(ChannelType.Invalid, PushUtils.getChannelByName("nope"))
    }

    @Test
    fun receiverAndStatsConfig() {
        val receiver = NetworkStatusReceiver()
        PushUtils.registerNetworkReceiver(app, receiver, IntentFilter("a"))
        // The receiver is registered on the context that was passed in, so the shadow application
        // lists it.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
        // Only service-config entry 81 is set. The interval follows it, while maxCount stays at
        // 86400.
        com.xiaomi.push.service.ServiceConfig.getInstance(app).values[81] = 3600
        val config = PushUtils.buildStatsConfig(app)
        assertEquals(listOf(3600, 86400), listOf(config.interval, config.maxCount))
    }

    @Test
    fun reportsAreBuiltAndSent() {
        assertNull(PushUtils.buildReportData(app, ""))
        ReportClient.sent.clear()
        PushUtils.sendReports(app, arrayListOf<Any>("a"))
        // Without a config provider nothing is sent, even though the list is not empty.
        assertTrue(ReportClient.sent.isEmpty())
        PushUtils.configProvider = config.ConfigStore()
        PushUtils.sendReports(app, arrayListOf<Any>("a", ""))
        // With a provider set, the two-item list results in exactly one report, carrying this
        // app's package name.
        assertEquals(listOf(app.packageName), ReportClient.sent.map { it.packageName })
    }

    @Test
    fun aesAndOpenId() {
        val key = "0123456789abcdef".toByteArray()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Encrypts with the helper's own IV, which decryptAes must use because it takes only the
        // key and the data.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(PushUtils.aesIv))
        assertEquals("hello", String(PushUtils.decryptAes(key, cipher.doFinal("hello".toByteArray()))))
        // The stub binder enforces the interface token and replies with the transaction code
        // followed by the three strings it read. The expected text therefore shows that getOpenId
        // sends code 1 with the package, the signature and the literal "OUID".
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.heytap.openid.IOpenID")
                reply!!.writeNoException()
                reply.writeString("$code:" + data.readString() + data.readString() + data.readString())
                return true
            }
        }
        assertEquals("1:pkgsigOUID", PushUtils.getOpenId(binder, "pkg", "sig"))
    }
}
