/*
 * Exercises the map module's full-screen and embedded map views inside a Robolectric activity
 * whose page, holding a WebView, sits 30 px below the content top. The tests go through call(),
 * which parses JSON options, runs a module method, idles the main looper and takes the newest
 * callback reply. The full-screen view is read as the content's first child and embedded views as
 * its last. The tile source names of the base and of each h_2 overlay show which layer pair is
 * active.
 */
package com.sylaza.tianditu

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import o8.l_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.tileprovider.tilesource.i_2
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import p8.h_2

@RunWith(RobolectricTestRunner::class)
class SylazaTiandituMapModuleTest {
    private val ok = mapOf("ok" to true)
    private lateinit var activity: Activity
    private lateinit var content: ViewGroup
    private val module = SylazaTiandituMapModule()
    private val replies = mutableListOf<Any?>()
    private val cb = object : UniJSCallback {
        override fun invoke(data: Any?) { replies.add(data) }
        override fun invokeAndKeepAlive(data: Any?) { replies.add(data) }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = FrameLayout(activity)
        page.addView(WebView(activity), FrameLayout.LayoutParams(-1, -1))
        // the page, and so its WebView, sits 30 px below the content's top
        activity.setContentView(page, FrameLayout.LayoutParams(-1, -1).apply { topMargin = 30 })
        content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        module.mUniSDKInstance = UniSDKInstance(activity)
        // Idles 100 ms so that layout has placed the page before any test relies on the WebView's
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    }

    private fun call(method: (com.alibaba.fastjson.JSONObject?, UniJSCallback) -> Unit, options: String): Any? {
        method(JSON.parseObject(options), cb)
        shadowOf(Looper.getMainLooper()).idle()
        // removeLast takes this call's reply and throws if the method never answered, so a missing
        // reply fails the test.
        return replies.removeLast()
    }

    private fun code(reply: Any?) = (reply as Map<*, *>)["code"]
    /**
     * The full-screen view goes behind the page as the content's first child, while embedded views
     * are added on top, so last() reads the newest one.
     */
    private fun full() = content.getChildAt(0) as l_2
    private fun last() = content.getChildAt(content.childCount - 1) as l_2
    /**
     * The first name is the base tile source, followed by one name per h_2 overlay in overlay
     * order.
     */
    private fun names(map: l_2) = listOf(map.tileProvider.tileSource.name()) +
        map.overlays.filterIsInstance<h_2>().map { it.tileProvider.tileSource.name() }

    @Test
    fun createMapViewNeedsTkAndAttachesBehindThePage() {
        // Options without tk are refused with invalid_param.
        assertEquals("invalid_param", code(call(module::createMapView, "{}")))
        val fix = Location("gps").apply { latitude = 30.0; longitude = 120.0 }
        val lm = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The last known GPS fix is set before creation, and the single r8.c_2 overlay added for
        // enableMyLocation then holds this very object as lastFix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        assertEquals(ok, call(module::createMapView,
            """{"lon":116.4,"lat":39.9,"zoom":12,"tk":"k","enableMyLocation":true}"""))
        val map = full()
        // Two children: the new view and the page.
        assertEquals(2, content.childCount)
        assertEquals(listOf("tianditu_vec", "tianditu_cva"), names(map))
        assertEquals(12.0, map.zoomLevelDouble, 0.0)
        assertEquals(listOf(39.9, 116.4), listOf(map.mapCenter.b, map.mapCenter.a))
        val located = map.overlays.filterIsInstance<r8.c_2>()
        assertEquals(1, located.size)
        assertSame(fix, located[0].lastFix)
        assertTrue(map.isResumed)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun createEmbeddedMapViewPlacesInPxBelowTheWebViewAndReplacesById() {
        assertEquals(ok, call(module::createEmbeddedMapView,
            """{"id":"a","tk":"k","layer":"img","x":10,"y":20,"width":100,"height":50}"""))
        val first = last()
        val lp = first.layoutParams as FrameLayout.LayoutParams
        // At xhdpi one dp is 2 px: x 10 gives 20, y 20 gives 40 plus the page's 30 px offset, and
        // 100 by 50 gives 200 by 100.
        assertEquals(listOf(20, 40 + 30, 200, 100), listOf(lp.leftMargin, lp.topMargin, lp.width, lp.height))
        assertEquals(listOf("tianditu_img", "tianditu_cia"), names(first))
        // A second create with id "a" replaces the first: the old view leaves the content, the
        // count stays at 2, and x 1 becomes 2 px.
        assertEquals(ok, call(module::createEmbeddedMapView, """{"id":"a","tk":"k","x":1}"""))
        assertNull(first.parent)
        assertEquals(2, content.childCount)
        assertEquals(2, (last().layoutParams as FrameLayout.LayoutParams).leftMargin)
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun dpToPxTruncatesAndDefaultsTo300By200() {
        call(module::createEmbeddedMapView, """{"tk":"k","x":7,"y":3.1}""")
        val lp = last().layoutParams as FrameLayout.LayoutParams
        // At hdpi one dp is 1.5 px and results are truncated: x 7 gives 10.5 then 10, y 3.1 gives
        // 4.65 then 4 plus 30, and the missing size defaults to 300 by 200 dp, which is 450 by 300
        // px.
        assertEquals(listOf(10, 4 + 30, 450, 300), listOf(lp.leftMargin, lp.topMargin, lp.width, lp.height))
    }

    @Test
    fun destroyCallsRemoveTheViews() {
        call(module::createMapView, """{"tk":"k"}""")
        call(module::createEmbeddedMapView, """{"id":"a","tk":"k"}""")
        val full = full()
        val embedded = last()
        assertEquals(ok, call(module::destroyEmbeddedMapView, """{"id":"a"}"""))
        assertNull(embedded.parent)
        // Destroying by id takes the embedded view off the content and detaches it; destroyMapView
        // then needs no options and leaves only the page.
        assertTrue(embedded.isDetached)
        assertEquals(ok, call(module::destroyMapView, "{}"))
        assertNull(full.parent)
        assertEquals(1, content.childCount)
    }

    @Test
    fun setCenterNeedsLonLatAndKeepsZoomWhenAbsent() {
        call(module::createMapView, """{"tk":"k","zoom":12}""")
        call(module::createEmbeddedMapView, """{"id":"a","tk":"k"}""")
        // A missing coordinate gives invalid_param for both the full-screen and the embedded call.
        assertEquals("invalid_param", code(call(module::setCenter, """{"lon":113.0}""")))
        assertEquals("invalid_param", code(call(module::updateEmbeddedCenter, """{"id":"a","lat":1.0}""")))
        assertEquals(ok, call(module::setCenter, """{"lon":113.0,"lat":23.0}"""))
        // With no zoom in the request, the zoom of 12 from creation stays.
        assertEquals(listOf(23.0, 113.0, 12.0), listOf(full().mapCenter.b, full().mapCenter.a, full().zoomLevelDouble))
        assertEquals(ok, call(module::updateEmbeddedCenter, """{"id":"a","lon":1.0,"lat":2.0,"zoom":5}"""))
        assertEquals(listOf(2.0, 1.0, 5.0), listOf(last().mapCenter.b, last().mapCenter.a, last().zoomLevelDouble))
    }

    @Test
    fun setLayerReplacesTheTilesWithEachViewsOwnTk() {
        call(module::createMapView, """{"tk":"k"}""")
        call(module::createEmbeddedMapView, """{"id":"a","tk":"e","layer":"img"}""")
        assertEquals(ok, call(module::setLayer, """{"layer":"img"}"""))
        // Setting the same layer twice still leaves exactly one base name and one label name, so
        // the label overlay is replaced, not stacked.
        assertEquals(ok, call(module::setLayer, """{"layer":"img"}"""))
        assertEquals(listOf("tianditu_img", "tianditu_cia"), names(full()))
        // An unknown id gives invalid_param; an empty layer falls back to the vec pair.
        assertEquals("invalid_param", code(call(module::setEmbeddedLayer, """{"id":"b","layer":"vec"}""")))
        assertEquals(ok, call(module::setEmbeddedLayer, """{"id":"a","layer":""}"""))
        assertEquals(listOf("tianditu_vec", "tianditu_cva"), names(last()))
        // The embedded view keeps the key it was created with, e, not the full-screen view's k.
        assertTrue((last().tileProvider.tileSource as i_2).getTileURLString(0).endsWith("&tk=e"))
    }

    @Test
    fun setEmbeddedMarkerPutsOneDotAtThePoint() {
        call(module::createEmbeddedMapView, """{"id":"a","tk":"k"}""")
        assertEquals("invalid_param", code(call(module::setEmbeddedMarker, """{"id":"b","lon":1.0,"lat":2.0}""")))
        call(module::setEmbeddedMarker, """{"id":"a","lon":9.0,"lat":8.0}""")
        // The second marker call replaces the first, so one p8.c_2 overlay remains, holding the
        // second point with 0.5 and 0.5 and a bitmap drawable.
        assertEquals(ok, call(module::setEmbeddedMarker, """{"id":"a","lon":121.5,"lat":31.2}"""))
        val markers = last().overlays.filterIsInstance<p8.c_2>()
        assertEquals(1, markers.size)
        assertEquals(listOf(31.2, 121.5, 0.5, 0.5), listOf(markers[0].d.b, markers[0].d.a, markers[0].e.toDouble(), markers[0].f.toDouble()))
        assertTrue(markers[0].c is BitmapDrawable)
    }

    @Test
    fun activityPauseAndResumeReachTheViews() {
        call(module::createMapView, """{"tk":"k"}""")
        call(module::createEmbeddedMapView, """{"tk":"k"}""")
        // Pause and resume from the activity reach both the full-screen and the embedded view.
        module.onActivityPause()
        assertFalse(full().isResumed || last().isResumed)
        module.onActivityResume()
        assertTrue(full().isResumed && last().isResumed)
    }

    @Test
    fun enableMyLocationTakesBooleansNonZeroNumbersAndTrueStrings() {
        // true, the string TRUE in any case, and the non-zero number 2 turn location on; 0, the
        // string yes and false leave it off.
        val cases = listOf("true" to true, "\"TRUE\"" to true, "2" to true, "0" to false, "\"yes\"" to false, "false" to false)
        for ((value, on) in cases) {
            call(module::createMapView, """{"tk":"k","enableMyLocation":$value}""")
            // The raw JSON value is the assert message, so a failure names its case.
            assertEquals(value, on, full().overlays.any { it is r8.c_2 })
        }
    }
}
