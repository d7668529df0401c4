/*
 * Hosts a Tianditu map view as a uni-app component. The lon, lat, zoom, layer and tk props update
 * cached fields and call applyCenter or applyTiles, which post TiandituMapManager calls to the
 * main thread. Until a non-blank tk has been applied once, inited stays false: setters then skip
 * their equality check and center changes are routed through applyTiles. The first applyTiles run
 * sets the layer, resumes the view, sets inited and centers the map. Activity pause and resume are
 * forwarded to the view, and destroy releases it through TiandituMapManager.
 */
package com.sylaza.tianditu

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponentProp

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.component.UniComponent
import io.dcloud.feature.uniapp.ui.component.UniVContainer

import mapview.TiandituMapView

class SylazaTiandituMapComponent(
    instance: UniSDKInstance,
    parent: UniVContainer<*>?,
    data: BasicComponentData<*>?
) : UniComponent<TiandituMapView>(instance, parent, data) {

    private val tag = "AcmeTiandituMap"

    /**
     * These defaults apply until props arrive, and whenever a prop value cannot be parsed.
     */
    private var currentLon: Double = 116.397
    private var currentLat: Double = 39.909
    private var currentZoom: Int = 16
    private var currentLayer: String = "vec"
    /**
     * While empty, no tiles are loaded and initialization cannot complete; see applyTiles.
     */
    private var currentTk: String = ""
    /**
     * Set only inside the posted applyTiles block.
     */
    private var inited = false

    private val mainHandler = Handler(Looper.getMainLooper())

    @WXComponentProp(name = "lon")
    fun setLon(value: Any?) {
        val next = value.toDouble(currentLon)
        // Before initialization an unchanged value is still applied, so the first prop pass always
        // triggers work.
        if (next == currentLon && inited) return
        currentLon = next
        applyCenter()
    }

    @WXComponentProp(name = "lat")
    fun setLat(value: Any?) {
        val next = value.toDouble(currentLat)
        if (next == currentLat && inited) return
        currentLat = next
        applyCenter()
    }

    @WXComponentProp(name = "zoom")
    fun setZoom(value: Any?) {
        val next = value.toInt(currentZoom)
        if (next == currentZoom && inited) return
        currentZoom = next
        applyCenter()
    }

    @WXComponentProp(name = "layer")
    fun setLayer(value: Any?) {
        // Non-string, null or empty values all become "vec".
        val next = (value as? String)?.ifEmpty { "vec" } ?: "vec"
        if (next == currentLayer && inited) return
        currentLayer = next
        applyTiles()
    }

    @WXComponentProp(name = "tk")
    fun setTk(value: Any?) {
        val next = (value as? String) ?: ""
        if (next == currentTk && inited) return
        currentTk = next
        applyTiles()
    }

    private fun applyCenter() {
        // Before initialization, centering goes through applyTiles so the layer is set before the
        // center.
        if (!inited) return applyTiles()
        val mapView = hostView ?: return
        mainHandler.post {
            // The view captured above is used, but the task is skipped if the component no longer
            // has a host view when it runs.
            if (hostView == null) return@post
            TiandituMapManager.setCenter(mapView, currentLon, currentLat, currentZoom)
        }
    }

    private fun applyTiles() {
        val mapView = hostView ?: return
        // With a blank tk nothing is posted and inited stays false, so later lon, lat or zoom
        // changes keep landing here until a tk arrives.
        if (currentTk.isBlank()) return
        mainHandler.post {
            if (hostView == null) return@post
            Log.e(tag, "[TILES] applyTiles layer=$currentLayer tk=${currentTk.take(8)}... thread=${Thread.currentThread().name}")
            TiandituMapManager.setLayer(mapView, currentLayer, currentTk)
            try { mapView.onResume() } catch (e: Exception) { Log.w(tag, "onResume in applyTiles", e) }
            // Because this runs later on the main thread, setter calls made before it still take
            // the pre-init path.
            inited = true
            TiandituMapManager.setCenter(mapView, currentLon, currentLat, currentZoom)
        }
    }

    /**
     * A String is parsed, so "39.9" gives 39.9, while "abc", null or other types return the
     * fallback.
     */
    private fun Any?.toDouble(fallback: Double): Double {
        return when (this) {
            is Number -> this.toDouble()
            is String -> this.toDoubleOrNull() ?: fallback
            else -> fallback
        }
    }

    /**
     * A Number is truncated, so 16.7 gives 16, but the string "16.7" fails toIntOrNull and returns
     * the fallback.
     */
    private fun Any?.toInt(fallback: Int): Int {
        return when (this) {
            is Number -> this.toInt()
            is String -> this.toIntOrNull() ?: fallback
            else -> fallback
        }
    }

    override fun initComponentHostView(context: Context): TiandituMapView {
        // Map configuration is initialized with the context before the view is constructed.
        TiandituMapManager.initConfig(context)
        Log.e(tag, "[INIT] initComponentHostView called, thread=${Thread.currentThread().name}")
        mainHandler.post {
            Toast.makeText(context, "[TianDiMap] MapView created", Toast.LENGTH_SHORT).show()
        }
        val mapView = TiandituMapView(context)
        mapView.setMultiTouchControls(true)
        return mapView
    }

    override fun destroy() {
        try {
            // A failure here is logged so super.destroy still runs.
            TiandituMapManager.destroy(hostView, null)
        } catch (e: Exception) {
            Log.w(tag, "destroy", e)
        }
        super.destroy()
    }

    override fun onActivityPause() {
        try {
            hostView?.onPause()
        } catch (e: Exception) {
            Log.w(tag, "onPause", e)
        }
    }

    override fun onActivityResume() {
        try {
            hostView?.onResume()
        } catch (e: Exception) {
            Log.w(tag, "onResume", e)
        }
    }
}
