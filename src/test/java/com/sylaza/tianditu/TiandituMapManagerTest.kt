/*
 * Checks tile URL building and layer switching in TiandituMapManager for views made straight from
 * a context.
 */
package com.sylaza.tianditu

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.tileprovider.tilesource.i_2
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import p8.h_2

@RunWith(RobolectricTestRunner::class)
class TiandituMapManagerTest {
    private val context = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Packs a tile with zoom in the bits from 58 up, x from bit 29, and y in the low bits, which
     * is the index the tile sources take.
     */
    private fun index(zoom: Long, x: Long, y: Long) = (zoom shl 58) or (x shl 29) or y

    @Test
    fun tileUrlsSpreadOverEightServersByXPlusY() {
        val map = TiandituMapManager.createMapView(context, 116.4, 39.9, 3, "vec", "k")
        val base = map.tileProvider.tileSource as i_2
        // x 5 plus y 10 is 15, and 15 mod 8 is 7, so the server is t7; TILEROW carries y and
        // TILECOL carries x.
        assertEquals("https://t7.tianditu.gov.cn/vec_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0" +
            "&LAYER=vec&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles&TILEMATRIX=3&TILEROW=10&TILECOL=5&tk=k",
            base.getTileURLString(index(3, 5, 10)))
        // 4 plus 12 is 16, which is 0 mod 8, so the server is t0.
        assertTrue(base.getTileURLString(index(18, 4, 12)).startsWith("https://t0.tianditu.gov.cn/"))
        val label = map.overlays.filterIsInstance<h_2>().single().tileProvider.tileSource as i_2
        // The label source follows the same rule: 1 plus 0 gives t1, with the cva layer.
        assertTrue(label.getTileURLString(index(1, 1, 0)).startsWith("https://t1.tianditu.gov.cn/cva_w/wmts?"))
    }

    @Test
    fun onlyImgSelectsTheImageryPairAndOnlyLabelOverlaysAreReplaced() {
        val map = TiandituMapManager.createMapView(context, 116.4, 39.9, 3, "img", "k")
        // Only lowercase img picks the imagery pair, while IMG and ter fall back to vec; single()
        // shows that each switch leaves one label overlay.
        for ((layer, pair) in listOf("img" to "img/cia", "vec" to "vec/cva", "IMG" to "vec/cva", "ter" to "vec/cva")) {
            TiandituMapManager.setLayer(map, layer, "k")
            val label = map.overlays.filterIsInstance<h_2>().single()
            assertEquals(pair, map.tileProvider.tileSource.name().removePrefix("tianditu_") + "/" +
                label.tileProvider.tileSource.name().removePrefix("tianditu_"))
            assertEquals(0, label.h + label.i)
        }
    }
}
