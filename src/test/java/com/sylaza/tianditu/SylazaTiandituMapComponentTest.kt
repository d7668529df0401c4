/*
 * Checks that map component properties set before the key reach the view only once setTk is
 * called, and that destroy detaches the view.
 */
package com.sylaza.tianditu

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import io.dcloud.feature.uniapp.UniSDKInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SylazaTiandituMapComponentTest {

    @Test
    fun propsReachTheViewOnceATkArrivesAndDestroyRemovesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = FrameLayout(activity)
        activity.setContentView(page)
        val component = SylazaTiandituMapComponent(UniSDKInstance(activity), null, null)
        val view = component.createView()
        page.addView(view)
        component.setLon(120.1)
        component.setLat("30.2")
        component.setZoom(13.7)
        component.setLayer("img")
        shadowOf(Looper.getMainLooper()).idle()
        // Center, zoom and layer are set, but with no key yet the view has no tile source.
        assertNull(view.tileProvider.tileSource)

        component.setTk("k")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tianditu_img", view.tileProvider.tileSource.name())
        // The string "30.2" is accepted like a number, and zoom 13.7 arrives as 13.0, so the
        // fraction is dropped.
        assertEquals(listOf(30.2, 120.1, 13.0), listOf(view.mapCenter.b, view.mapCenter.a, view.zoomLevelDouble))
        assertTrue(view.isResumed)
        // After the key has arrived, a later change, here lat, reaches the view after a looper
        // turn.
        component.setLat(31.0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(31.0, view.mapCenter.b, 0.0)

        component.destroy()
        // destroy both removes the view from its parent and clears hostView.
        assertNull(view.parent)
        assertNull(component.hostView)
    }
}
