// Stand-in for osmdroid's MyLocationNewOverlay: keeps the last fix its provider sends.
package r8;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import layer.MapOverlay;
import o8.l_2;

public class c_2 extends MapOverlay {
    public l_2 f;
    public a_2 h;
    public Handler l = new Handler(Looper.getMainLooper());
    public Object m = new Object();
    /** Whether location is enabled. */
    public boolean q;
    private Location lastFix;

    public c_2(a_2 provider, l_2 mapView) {
        h = provider;
        f = mapView;
    }

    /** enableMyLocation */
    public boolean h() {
        // Unlike osmdroid, which stores and returns what startLocationProvider reports, this stub
        // always sets the flag and returns true.
        q = true;
        h.startLocationProvider(this);
        return true;
    }

    public void onLocationChanged(Location fix, a_2 source) {
        l.postAtTime(() -> {
            lastFix = fix;
            if (f != null) f.postInvalidate();
        }, m, 0);
    }

    public Location getLastFix() {
        return lastFix;
    }

    @Override
    public String toString() {
        return "location(" + (lastFix == null ? "none" : lastFix.getLatitude() + "," + lastFix.getLongitude()) + ")";
    }
}
