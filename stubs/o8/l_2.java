// Stand-in for osmdroid's MapView: a plain view keeping its tiles, overlays, center and zoom; draws and fetches nothing.
package o8;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

import l8.f_2;
import layer.MapOverlay;
import map.OverlayHolder;
import org.osmdroid.tileprovider.tilesource.e;
import org.osmdroid.util.GeoPoint;
import p8.b_2;
import p8.h_2;

/**
 * The tile provider starts with no source and is shared with the overlay manager's tiles overlay,
 * which getOverlays leaves out.
 */
public class l_2 extends FrameLayout {
    private final f_2 tileProvider;
    private final b_2 overlayManager;
    private final g_2 controller = new g_2(this);
    GeoPoint center = new GeoPoint(0, 0);
    private double zoom;
    private boolean multiTouch;
    private boolean resumed;
    private boolean detached;

    public l_2(Context context) {
        super(context);
        tileProvider = new f_2(context, null);
        overlayManager = new b_2(new h_2(tileProvider, true, true));
    }

    public g_2 getController() {
        return controller;
    }

    public OverlayHolder getOverlayManager() {
        return overlayManager;
    }

    public List<MapOverlay> getOverlays() {
        return overlayManager.overlays();
    }

    public f_2 getTileProvider() {
        return tileProvider;
    }

    public void setTileSource(e tileSource) {
        tileProvider.setTileSource(tileSource);
        invalidate();
    }

    public void setMultiTouchControls(boolean on) {
        multiTouch = on;
    }

    /** setZoomLevel */
    public void g(int zoomLevel) {
        zoom = zoomLevel;
        invalidate();
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public double getZoomLevelDouble() {
        return zoom;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isDetached() {
        return detached;
    }

    /** onDetach */
    public void b() {
        detached = true;
    }

    /** onPause */
    public void c() {
        resumed = false;
    }

    /** onResume */
    public void d() {
        resumed = true;
    }

    /** What the map would show, as its accessibility text. */
    @Override
    public CharSequence getContentDescription() {
        e source = tileProvider.getTileSource();
        // The int cast prints zoom 12 as zoom=12 rather than the double's 12.0, and the center
        // prints as latitude,longitude.
        StringBuilder text = new StringBuilder("tiles=" + (source == null ? "none" : source.name())
                + " center=" + center + " zoom=" + (int) zoom + (resumed ? " resumed" : " paused"));
        for (MapOverlay overlay : getOverlays()) {
            text.append(" +").append(overlay);
        }
        return text;
    }
}
