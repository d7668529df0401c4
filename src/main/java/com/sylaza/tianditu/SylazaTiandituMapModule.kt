/*
 * Exposes map views to uni-app JavaScript through module methods, each of which answers through
 * its callback with either {ok: true} or an error map built by err. One fullscreen view is kept in
 * mapView. Any number of embedded views are kept in embedded under caller-chosen ids, each with
 * the tk and layer that created it. Create calls check their options synchronously, tear down the
 * view they replace, then build and attach the new view in a posted main-thread task, and only
 * then store it and report success. Activity pause and resume are forwarded only to views already
 * stored.
 */
package com.sylaza.tianditu

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule
import o8.l_2

class SylazaTiandituMapModule : UniModule() {

    private val tag = "SylazaTiandituMap"
    /**
     * The single fullscreen view, or null when none is attached. destroyInternal clears it, and
     * createMapView sets it only after attaching has succeeded.
     */
    private var mapView: l_2? = null
    private var currentLayer: String = "vec"
    /**
     * Key from the last successful createMapView. setLayer reuses it, so it is empty until a
     * fullscreen view has been created.
     */
    private var currentTk: String = ""
    /**
     * Keeps each embedded view's own tk, so setEmbeddedLayer switches layers with the key that
     * view was created with. tk and layer are var so that entries are updated in place.
     */
    data class EmbeddedEntry(val view: l_2, var tk: String, var layer: String)

    /**
     * Holds at most one entry per id. Creating with an existing id destroys and removes the old
     * entry first.
     */
    private val embedded: MutableMap<String, EmbeddedEntry> = mutableMapOf() // id -> entry

    @UniJSMethod(uiThread = true)
    fun createMapView(options: JSONObject?, callback: UniJSCallback) {
        val activity = mUniSDKInstance?.context as? Activity
        if (activity == null) {
            callback.invoke(err("runtime_not_ready", "context unavailable"))
            return
        }
        /**
         * Absent keys fall back to these defaults, because the elvis operator replaces the null
         * that fastjson returns for a missing key.
         */
        val lon = options?.getDouble("lon") ?: 116.397
        val lat = options?.getDouble("lat") ?: 39.909
        val zoom = options?.getInteger("zoom") ?: 15
        /**
         * An empty layer string also falls back to vec, not only a missing one.
         */
        val layer = options?.getString("layer")?.ifEmpty { "vec" } ?: "vec"
        val tk = options?.getString("tk").orEmpty()
        val enableMyLocation = parseBool(options, "enableMyLocation")

        if (tk.isBlank()) {
            callback.invoke(err("invalid_param", "tk required"))
            return
        }

        /**
         * Runs only after tk validation passes, so a rejected call leaves the existing view in
         * place. If creation then fails, no fullscreen view remains.
         */
        destroyInternal(activity)

        /**
         * Creation runs in a later main-thread message, so this method returns before the callback
         * fires from inside the posted task.
         */
        Handler(Looper.getMainLooper()).post {
            try {
                val view = TiandituMapManager.createMapView(activity, lon, lat, zoom, layer, tk)
                if (enableMyLocation) {
                    TiandituMapManager.enableMyLocation(activity, view)
                }
                TiandituMapManager.attachFullscreen(activity, view)
                // resume the freshly attached view
                try { view.d() } catch (e: Exception) { Log.w(tag, "onResume fullscreen", e) }
                // Stored only after attaching succeeded, so an earlier exception leaves mapView
                // null and the lifecycle hooks skip it. A view that a second create stored first
                // is destroyed rather than left on screen.
                destroyInternal(activity)
                mapView = view
                currentLayer = layer
                currentTk = tk
                callback.invoke(mapOf("ok" to true))
            } catch (e: Exception) {
                Log.e(tag, "createMapView failed", e)
                callback.invoke(err("start_failed", e.message ?: "create failed"))
            }
        }
    }

    @UniJSMethod(uiThread = true)
    fun createEmbeddedMapView(options: JSONObject?, callback: UniJSCallback) {
        val activity = mUniSDKInstance?.context as? Activity
        if (activity == null) {
            callback.invoke(err("runtime_not_ready", "context unavailable"))
            return
        }
        // Without an id, every call targets the same default slot.
        val id = options?.getString("id") ?: "default"
        val lon = options?.getDouble("lon") ?: 116.397
        val lat = options?.getDouble("lat") ?: 39.909
        val zoom = options?.getInteger("zoom") ?: 16
        val layer = options?.getString("layer")?.ifEmpty { "vec" } ?: "vec"

        // depend solely on JS-provided tk (option)
        val tk = options?.getString("tk").orEmpty()
        val enableMyLocation = parseBool(options, "enableMyLocation")

        if (tk.isBlank()) {
            callback.invoke(err("invalid_param", "tk required"))
            return
        }

        // geometry: dp -> px
        val x = options?.getDouble("x") ?: 0.0
        val y = options?.getDouble("y") ?: 0.0
        val w = options?.getDouble("width") ?: 300.0
        val h = options?.getDouble("height") ?: 200.0
        val dm = activity.resources.displayMetrics
        val density = dm.density
        // Converts dp to px by multiplying by density and truncating. x=10 at density 2.75 gives
        // 27.5, stored as 27. The default 300 by 200 at density 3 becomes 900 by 600.
        val px = (x * density).toInt()
        val py = (y * density).toInt()
        val pw = (w * density).toInt()
        val ph = (h * density).toInt()

        Log.d(tag, "createEmbedded id=$id x=${x}dp y=${y}dp w=${w}dp h=${h}dp → px x=$px y=$py w=$pw h=$ph density=$density enableMyLoc=$enableMyLocation")

        // replace embedded with same id
        val old = embedded[id]
        // The old entry is removed before the new view is posted. Until the posted task stores the
        // new entry, setEmbeddedLayer and setEmbeddedMarker report this id as missing.
        if (old != null) {
            val parent = activity.findViewById<ViewGroup>(android.R.id.content)
            TiandituMapManager.destroy(old.view, parent)
            embedded.remove(id)
        }

        Handler(Looper.getMainLooper()).post {
            try {
                val view = TiandituMapManager.createMapView(activity, lon, lat, zoom, layer, tk)
                if (enableMyLocation) {
                    TiandituMapManager.enableMyLocation(activity, view)
                }
                TiandituMapManager.attachEmbedded(activity, view, px, py, pw, ph)
                // resume the freshly attached view
                try { view.d() } catch (e: Exception) { Log.w(tag, "onResume embedded", e) }
                // The entry is added only on success, so a failed creation leaves the id absent.
                // An entry that a second create for this id stored first is destroyed.
                embedded.put(id, EmbeddedEntry(view = view, tk = tk, layer = layer))?.let {
                    TiandituMapManager.destroy(it.view, activity.findViewById(android.R.id.content))
                }
                callback.invoke(mapOf("ok" to true))
            } catch (e: Exception) {
                Log.e(tag, "createEmbeddedMapView failed", e)
                callback.invoke(err("start_failed", e.message ?: "create failed"))
            }
        }
    }

    @UniJSMethod(uiThread = true)
    fun destroyEmbeddedMapView(options: JSONObject?, callback: UniJSCallback) {
        val id = options?.getString("id") ?: "default"
        val activity = mUniSDKInstance?.context as? Activity
        val entry = embedded[id]
        // An unknown id is not an error, and the callback still reports ok. With no activity, a
        // null parent is passed to the manager.
        if (entry != null) {
            val parent = activity?.findViewById<ViewGroup>(android.R.id.content)
            TiandituMapManager.destroy(entry.view, parent)
            embedded.remove(id)
        }
        callback.invoke(mapOf("ok" to true))
    }

    @UniJSMethod(uiThread = true)
    fun destroyMapView(options: JSONObject?, callback: UniJSCallback) {
        val activity = mUniSDKInstance?.context as? Activity
        // Reports ok whether or not a fullscreen view existed.
        destroyInternal(activity)
        callback.invoke(mapOf("ok" to true))
    }

    override fun onActivityPause() {
        mapView?.let { try { it.c() } catch (e: Exception) { Log.w(tag, "onPause", e) } }
        // Each embedded view's call is wrapped separately, so one throwing view does not stop the
        // others. These failures are discarded without logging.
        embedded.values.forEach { entry -> try { entry.view.c() } catch (_: Exception) {} }
    }

    override fun onActivityResume() {
        mapView?.let { try { it.d() } catch (e: Exception) { Log.w(tag, "onResume", e) } }
        embedded.values.forEach { entry -> try { entry.view.d() } catch (_: Exception) {} }
    }

    @UniJSMethod(uiThread = true)
    fun setCenter(options: JSONObject?, callback: UniJSCallback) {
        // Both coordinates must be present as keys. zoom is optional and reaches the manager as -1
        // when absent.
        if (options == null || !options.containsKey("lon") || !options.containsKey("lat")) {
            callback.invoke(err("invalid_param", "lon/lat required"))
            return
        }
        val lon = options.getDoubleValue("lon")
        val lat = options.getDoubleValue("lat")
        val zoom = options.getInteger("zoom") ?: -1
        TiandituMapManager.setCenter(mapView, lon, lat, zoom)
        callback.invoke(mapOf("ok" to true))
    }

    @UniJSMethod(uiThread = true)
    fun setLayer(options: JSONObject?, callback: UniJSCallback) {
        val layer = options?.getString("layer")?.ifEmpty { "vec" } ?: "vec"
        // Uses the key saved from createMapView rather than one taken from options.
        TiandituMapManager.setLayer(mapView, layer, currentTk)
        currentLayer = layer
        callback.invoke(mapOf("ok" to true))
    }

    @UniJSMethod(uiThread = true)
    fun setEmbeddedLayer(options: JSONObject?, callback: UniJSCallback) {
        val id = options?.getString("id") ?: "default"
        val layer = options?.getString("layer")?.ifEmpty { "vec" } ?: "vec"
        // An unknown id is rejected here before any view is touched.
        val entry = embedded[id]
        if (entry == null) {
            callback.invoke(err("invalid_param", "id not found"))
            return
        }
        TiandituMapManager.setLayer(entry.view, layer, entry.tk)
        entry.layer = layer
        callback.invoke(mapOf("ok" to true))
    }

    @UniJSMethod(uiThread = true)
    fun updateEmbeddedCenter(options: JSONObject?, callback: UniJSCallback) {
        val id = options?.getString("id") ?: "default"
        // id is read before the null check, hence the safe call. A missing lon or lat is rejected
        // whether or not the id exists.
        if (options == null || !options.containsKey("lon") || !options.containsKey("lat")) {
            callback.invoke(err("invalid_param", "lon/lat required"))
            return
        }
        val lon = options.getDoubleValue("lon")
        val lat = options.getDoubleValue("lat")
        val zoom = options.getInteger("zoom") ?: -1
        val entry = embedded[id]
        if (entry == null) {
            callback.invoke(err("invalid_param", "id not found"))
            return
        }
        TiandituMapManager.setCenter(entry.view, lon, lat, zoom)
        callback.invoke(mapOf("ok" to true))
    }

    @UniJSMethod(uiThread = true)
    fun setEmbeddedMarker(options: JSONObject?, callback: UniJSCallback) {
        val id = options?.getString("id") ?: "default"
        // Missing coordinates default to 0.0 rather than being rejected.
        val lon = options?.getDouble("lon") ?: 0.0
        val lat = options?.getDouble("lat") ?: 0.0
        val entry = embedded[id]
        if (entry == null) {
            Log.w(tag, "setEmbeddedMarker: id=$id not found")
            callback.invoke(err("invalid_param", "no embedded map for id=$id"))
            return
        }
        val context = mUniSDKInstance?.context
        if (context != null) {
            // The ok callback is sent only after the marker is set in the posted task. The
            // captured entry is the one found now, even if the id is replaced before the task runs.
            Handler(Looper.getMainLooper()).post {
                // The manager takes latitude before longitude here, the reverse order of
                // setCenter.
                TiandituMapManager.setMarker(context, entry.view, lat, lon)
                Log.d(tag, "setEmbeddedMarker id=$id lat=$lat lon=$lon")
                callback.invoke(mapOf("ok" to true))
            }
        } else {
            callback.invoke(err("runtime_not_ready", "no context"))
        }
    }

    private fun destroyInternal(activity: Activity?) {
        // Returns at once when no fullscreen view exists, so repeated calls do nothing.
        val old = mapView ?: return
        TiandituMapManager.destroy(old, activity?.findViewById(android.R.id.content))
        mapView = null
    }

    /**
     * Every error response has this three-key shape, with code being one of the short identifiers
     * used above, such as invalid_param.
     */
    private fun err(code: String, message: String): Map<String, String> =
        mapOf("type" to "error", "code" to code, "message" to message)

    // accepts booleans, non-zero numbers and the string "true" (any case)
    private fun parseBool(obj: JSONObject?, key: String): Boolean {
        val v = obj?.get(key) ?: return false
        return when (v) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> v.equals("true", ignoreCase = true)
            else -> false
        }
    }
}
