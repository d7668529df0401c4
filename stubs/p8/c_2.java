// Stand-in for osmdroid's Marker: an icon anchored at a point of the map.
package p8;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import layer.MapOverlay;
import o8.l_2;
import org.osmdroid.util.GeoPoint;

/**
 * Draws nothing; toString gives marker(lat,lon) for the map's description, and the default icon is
 * a plain blue oval.
 */
public class c_2 extends MapOverlay {
    /** Stand-in for osmdroid's InfoWindow. */
    public static class InfoWindow {
        boolean open;

        public void a() {
            open = false;
        }
    }

    public InfoWindow b;
    public Drawable c;
    public GeoPoint d;
    public float e;
    public float f;
    private final l_2 mapView;

    public c_2(l_2 mapView) {
        this.mapView = mapView;
    }

    @Override
    public String toString() {
        return "marker(" + d + ")";
    }

    /** isInfoWindowShown */
    public boolean h() {
        return b != null && b.open;
    }

    /** setDefaultIcon */
    public void i() {
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.BLUE);
        c = dot;
    }

    /** showInfoWindow */
    public void j() {
        if (b != null) b.open = true;
        mapView.invalidate();
    }
}
