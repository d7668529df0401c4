// Stand-in for osmdroid's MapController: moves its map view at once (no animation).
package o8;

import org.osmdroid.util.GeoPoint;

public class g_2 {
    public final l_2 a;

    public g_2(l_2 mapView) {
        a = mapView;
    }

    /** animateTo */
    public void a(GeoPoint point) {
        b(point);
    }

    /** setCenter */
    public void b(GeoPoint point) {
        a.center = point;
        a.invalidate();
    }
}
