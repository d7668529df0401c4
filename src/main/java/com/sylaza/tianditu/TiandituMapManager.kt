/*
 * Builds and manages an osmdroid map view that shows tianditu WMTS tiles: a base layer plus a
 * separate label layer drawn as an overlay. It also moves the view's center, places a single dot
 * marker, adds a location overlay, and places the view inside an Activity's content area, either
 * full screen or at a given rectangle. The only state kept here is the one-time config flag; every
 * other call acts only on the view passed in, and a null view makes the call do nothing. The usual
 * order is createMapView, then one of the attach calls, then the layer, center, marker and
 * location calls, and finally destroy.
 */
package com.sylaza.tianditu

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import l8.f_2
import layer.MapOverlay
import map.OverlayHolder
import o8.g_2
import o8.l_2
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.MapTileIndex
import p8.b_2
import p8.h_2
import r8.c_2

object TiandituMapManager {

    private const val TAG = "TiandituMapManager"
    private const val TIANDITU_HOST = "tianditu.gov.cn"
    /**
     * Set only after the configuration step succeeds, so a failed attempt is retried on the next
     * call.
     */
    private var configInitialized = false

    // ---------- initConfig ----------

    /**
     * 初始化 osmdroid 全局配置。
     * 只执行一次，重复调用幂等。
     */
    @JvmStatic
    fun initConfig(context: Context) {
        // Once a call has succeeded, later calls return here at once, which is what makes repeated
        // initConfig calls cheap.
        if (configInitialized) return
        try {
            val prefs = context.getSharedPreferences("osmdroid", Context.MODE_PRIVATE)

            j8.a_2.j().h(
                context,
                prefs,
            )

            // 把包名写入全局配置
            j8.a_2.j().g = context.packageName

            configInitialized = true
        } catch (e: Exception) {
            Log.e(TAG, "initConfig failed", e)
        }
    }

    // ---------- create ----------

    /**
     * 创建地图视图，设置底图、缩放级别和中心点。
     */
    @JvmStatic
    fun createMapView(
        context: Context,
        lon: Double,
        lat: Double,
        zoom: Int,
        layer: String,
        tk: String,
    ): l_2 {
        // Runs the one-time configuration before the view is built, so callers never need to call
        // initConfig themselves.
        initConfig(context)

        val mapView = l_2(context)

        mapView.setMultiTouchControls(true)
        // The tiles are applied before the zoom and center are set on the controller.
        applyTiles(mapView, layer, tk)

        (mapView.controller as g_2).a.g(zoom)
        (mapView.controller as g_2).b(GeoPoint(lat, lon))

        return mapView
    }

    // ---------- layer switch ----------

    @JvmStatic
    fun setLayer(mapView: l_2?, layer: String, tk: String) {
        if (mapView == null) return
        applyTiles(mapView, layer, tk)
        mapView.invalidate()
    }

    @JvmStatic
    fun setCenter(mapView: l_2?, lon: Double, lat: Double, zoom: Int) {
        if (mapView == null) return
        val geoPoint = GeoPoint(lat, lon)
        // A zoom of 0 or less leaves the current zoom unchanged. For example, setCenter(view,
        // 116.4, 39.9, 0) only moves the center.
        if (zoom > 0) {
            (mapView.controller as g_2).a.g(zoom)
        }
        (mapView.controller as g_2).a(geoPoint)
    }

    // ---------- location marker ----------

    /**
     * 设置单个标记：每次调用移除旧 marker 再添加新点，并立即刷新。
     */
    @JvmStatic
    fun setMarker(context: Context, mapView: l_2?, lat: Double, lon: Double) {
        if (mapView == null) return
        try {
            // 移除所有已有 marker
            mapView.overlays.removeAll { it is p8.c_2 }
            // 创建新 marker，设置位置，信息窗口已显示时重新打开
            val marker = p8.c_2(mapView)
            val position = GeoPoint(lat, lon)
            marker.d = position.clone()
            if (marker.h()) {
                val infoWindow = marker.b
                if (infoWindow != null) {
                    infoWindow.a()
                }
                marker.j()
            }
            // 与位置对应的边界框，未保存
            BoundingBox(position.b, position.a, position.b, position.a)
            // 锚点居中
            marker.e = 0.5f
            marker.f = 0.5f
            // 设置图标
            val icon = buildPinIcon(context)
            if (icon != null) marker.c = icon else marker.i()
            mapView.overlays.add(marker)
            mapView.invalidate()
            Log.d(TAG, "setMarker: lat=$lat lon=$lon")
        } catch (e: Exception) {
            Log.w(TAG, "setMarker failed", e)
        }
    }

    // ---------- my location ----------

    /**
     * 启用我的位置覆盖层（需要定位权限）。
     * 不会重复添加，已存在则重新启用。
     * 同时尝试使用上次已知位置立即显示当前位置。
     */
    @JvmStatic
    fun enableMyLocation(context: Context, mapView: l_2?) {
        if (mapView == null) return
        try {
            // 检查是否已添加过
            val existing = mapView.overlays.find { it is c_2 } as? c_2
            // Keeps at most one location overlay on the view: a second call only calls h() on the
            // overlay already there and adds nothing new.
            if (existing != null) {
                existing.h()
                return
            }

            // 创建同时使用 GPS 与 Network 的定位提供者
            val locationProvider = r8.a_2(context).also { p ->
                try { p.e.add("network") } catch (_: Exception) {}
            }
            Log.d(TAG, "enableMyLocation: 已创建 GpsMyLocationProvider (GPS+网络)")
            val overlay = c_2(locationProvider, mapView).also {
                it.h()
            }
            mapView.overlays.add(overlay)
            mapView.invalidate()

            // 使用上次已知位置立即显示
            try {
                val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                val lastGps = lm?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                // GPS is preferred, and the network fix is used only when no GPS fix exists. If
                // both are null, the overlay waits for live updates.
                val lastLoc = if (lastGps != null) lastGps
                              else lm?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                if (lastLoc != null) {
                    // Pushes the cached fix through the provider's listener so the overlay can
                    // show a position before the first live update.
                    locationProvider.onLocationChanged(lastLoc)
                    Log.d(TAG, "enableMyLocation: 使用上次位置 lat=${lastLoc.latitude} lon=${lastLoc.longitude}")
                }
            } catch (e: Exception) {
                // Catches errors such as a missing location permission here, so the overlay added
                // above stays on the map.
                Log.w(TAG, "enableMyLocation: getLastKnownLocation failed", e)
            }
        } catch (e: Exception) {
            Log.w(TAG, "enableMyLocation failed", e)
        }
    }

    // ---------- dot marker ----------

    /** 构建白边红色圆形图标，尺寸随屏幕密度缩放 */
    private fun buildPinIcon(context: Context): android.graphics.drawable.BitmapDrawable? {
        val density = context.resources.displayMetrics.density
        val sizeDp = 12 // dot radius
        // Truncates before doubling, so the size is always even. At density 2.75 this gives (33)*2
        // = 66 px, with r = 33.
        val size = (sizeDp * density).toInt() * 2
        val bmp = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bmp)
        val cx = size / 2f
        val cy = size / 2f
        val r = size / 2f

        // 白色圆底
        val fillPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            style = android.graphics.Paint.Style.FILL
        }
        canvas.drawCircle(cx, cy, r, fillPaint)

        // 红色小圆点
        val dotPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.rgb(239, 68, 68) // #EF4444
            style = android.graphics.Paint.Style.FILL
        }
        // Leaves a 3 dp white ring. At density 2.75, dotR = 33 - 8.25 = 24.75 px.
        val dotR = r - (3 * density)
        canvas.drawCircle(cx, cy, dotR, dotPaint)

        return android.graphics.drawable.BitmapDrawable(context.resources, bmp)
    }

    // ---------- behavior ----------

    /** 销毁地图视图并从父容器移除 */
    @JvmStatic
    fun destroy(mapView: l_2?, parent: ViewGroup?) {
        if (mapView == null) return
        try {
            // 停止所有定位覆盖层的定位更新并清除其回调
            mapView.overlays.filterIsInstance<c_2>().forEach { overlay ->
                overlay.q = false
                val provider = overlay.h
                if (provider != null) {
                    provider.c = null
                    val locationManager = provider.a
                    if (locationManager != null) {
                        try {
                            // A failure to unregister is only logged, so the remaining overlays
                            // are still processed.
                            locationManager.removeUpdates(provider)
                        } catch (e: Throwable) {
                            Log.w("OsmDroid", "Unable to deattach location listener", e)
                        }
                    }
                }
                val handler = overlay.l
                if (handler != null) {
                    val token = overlay.m
                    if (token != null) {
                        handler.removeCallbacksAndMessages(token)
                    }
                }
                overlay.f?.postInvalidate()
            }
            mapView.overlays.clear()
            // Runs in its own try block, so a failure in c() is logged and b() still runs.
            try { mapView.c() } catch (e: Exception) { Log.w(TAG, "onPause failed", e) }
            mapView.b()
        } catch (e: Exception) {
            Log.w(TAG, "destroy onDetach failed", e)
        }
        // 显式传入 parent 则用它移除；否则从 mapView 自身 parent 取
        if (parent != null) {
            // The view is removed from its parent even if the teardown above threw, because that
            // step sits outside the outer try.
            try { parent.removeView(mapView) } catch (e: Exception) { Log.w(TAG, "removeView failed", e) }
        } else {
            (mapView.parent as? ViewGroup)?.removeView(mapView)
        }
    }

    // ---------- fullscreen mode ----------

    /**
     * 全屏模式：将 mapView 插入到 Activity 内容区域的最底层。
     */
    @JvmStatic
    fun attachFullscreen(activity: Activity, mapView: l_2) {
        // Returns silently if the content root is missing.
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        (mapView.parent as? ViewGroup)?.removeView(mapView)
        // Index 0 puts the map beneath the other children of the content root, so views added
        // earlier, such as a WebView, draw on top of it.
        root.addView(mapView, 0, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * 将 mapView 插入 Activity 内容区域（嵌入模式）。
     *
     * 顶部外边距为传入的 y 加上 WebView 相对内容区域的纵向偏移。
     */
    @JvmStatic
    fun attachEmbedded(
        activity: Activity,
        mapView: l_2,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
    ) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return

        (mapView.parent as? ViewGroup)?.removeView(mapView)

        // 查找 WebView，计算其相对内容区域的纵向偏移
        var adjY = 0
        try {
            val wv = findWebView(content)
            if (wv != null) {
                val locWv = IntArray(2)
                val locContent = IntArray(2)
                wv.getLocationInWindow(locWv)
                content.getLocationInWindow(locContent)
                // Vertical distance between the WebView and the content root in window
                // coordinates. It is 0 when no WebView is found or the lookup throws.
                adjY = locWv[1] - locContent[1]
            }
        } catch (e: Exception) {
            Log.w(TAG, "getWebViewOffset failed: ${e.message}")
        }

        // Example: with y = 100, the WebView at window y 80 and the content root at 24, adjY = 56
        // and topMargin = 156.
        val topMargin = y + adjY
        val screenH = content.height

        val lp = FrameLayout.LayoutParams(w, h)
        lp.leftMargin = x
        lp.topMargin = topMargin


        Log.d(TAG, "attachEmbedded: x=$x y=$y w=$w h=$h webViewOffsetY=$adjY topMargin=$topMargin screenH=$screenH")

        // Because x, y, w and h are used as given, they must be in pixels.
        content.addView(mapView, lp)
    }

    /** 递归查找类名包含 WebView 的子节点 */
    private fun findWebView(view: View): View? {
        // Matches any class whose name contains "WebView", including subclasses, and checks the
        // root view itself first. The search is depth-first and returns the first match.
        val className = view.javaClass.name
        if (className.contains("WebView")) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findWebView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    // ---------- helpers ----------

    /** applyTiles' removal rule, which HttpCallbackDispatcher also calls: a tiles overlay other than the map's own. */
    @JvmStatic
    fun isNotCurrentTileOverlay(holder: OverlayHolder, overlay: MapOverlay?): Boolean =
        overlay is h_2 && overlay != (holder as b_2).a

    // 移除旧的标注瓦片层，再设置新底图并添加标注层
    private fun applyTiles(mapView: l_2, layer: String, tk: String) {
        // Removes earlier label overlays so that repeated setLayer calls do not stack them. The
        // h_2 overlay held as the overlay manager's a is excluded and stays.
        mapView.overlays.removeAll { isNotCurrentTileOverlay(mapView.overlayManager, it) }

        // Only "img" selects the imagery pair. Example: "img" gives base "img" with labels "cia",
        // while "vec", "" or any other value gives "vec" with "cva".
        val baseLayer = if (layer == "img") "img" else "vec"
        val overlayLayer = if (layer == "img") "cia" else "cva"

        val tiandituTileSource: org.osmdroid.tileprovider.tilesource.e = buildWmtsTileSource(baseLayer, tk)
        mapView.setTileSource(tiandituTileSource)

        val labelTileSource = buildWmtsTileSource(overlayLayer, tk)
        val labelProvider = f_2(mapView.context, labelTileSource)
        val labelOverlay = h_2(labelProvider, true, true)
        // 两个颜色值置 0，并释放已缓存的 drawable
        if (labelOverlay.h != 0) {
            labelOverlay.h = 0
            val cached = labelOverlay.g
            labelOverlay.g = null
            l8.a_2.c.a(cached)
        }
        if (labelOverlay.i != 0) {
            labelOverlay.i = 0
            val cached = labelOverlay.g
            labelOverlay.g = null
            l8.a_2.c.a(cached)
        }
        // Added after the base tile source has been set, so the labels are drawn over the base
        // tiles.
        mapView.overlays.add(labelOverlay)
    }

    private fun buildWmtsTileSource(layer: String, tk: String): org.osmdroid.tileprovider.tilesource.e {
        // 天地图 WMTS 的 tileMatrix 使用 zoom level 直接对应
        // osmdroid zoom level n → tileMatrix n
        val subdomains = arrayOf("t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7")
        // Eight host URLs t0 to t7, used to spread tile requests across servers.
        val baseUrls = Array(8) { "https://${subdomains[it]}.$TIANDITU_HOST/" }

        // Zoom range is 1 to 18, with 256-pixel tiles. The ".png" extension is not used, because
        // the URL is built in full below.
        return object : org.osmdroid.tileprovider.tilesource.i_2(
            "tianditu_$layer",
            1,   // minZoom
            18,  // maxZoom
            256, // tile size
            ".png",
            baseUrls,
            null,
        ) {
            override fun getTileURLString(pMapTileIndex: Long): String {
                // Reads the zoom from the bits above bit 58, which is where osmdroid's
                // MapTileIndex stores it.
                val zoom = (pMapTileIndex shr 58).toInt()
                val x = MapTileIndex.getX(pMapTileIndex)
                val y = MapTileIndex.getY(pMapTileIndex)
                // Picks a server from the tile position. Example: x = 5 and y = 10 give 15 % 8 =
                // 7, so t7 is used. Neighbouring tiles therefore go to different hosts.
                val server = baseUrls[(x + y) % baseUrls.size]
                // For layer "vec" at zoom 3 this gives
                // ".../vec_w/wmts?...&LAYER=vec...&TILEMATRIX=3&TILEROW=y&TILECOL=x&tk=...". The
                // row is y and the column is x in the "w" matrix set.
                return "${server}${layer}_w/wmts?SERVICE=WMTS&REQUEST=GetTile" +
                    "&VERSION=1.0.0&LAYER=$layer&STYLE=default" +
                    "&TILEMATRIXSET=w&FORMAT=tiles" +
                    "&TILEMATRIX=$zoom&TILEROW=$y&TILECOL=$x" +
                    "&tk=$tk"
            }
        }
    }
}
