// Stand-in for osmdroid's GpsMyLocationProvider: location updates from the LocationManager's named sources.
package r8;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

public class a_2 implements LocationListener {
    public LocationManager a;
    /** The consumer of the fixes. */
    public c_2 c;
    /** The location sources used. */
    public final Set<String> e = new HashSet<>();

    public a_2(Context context) {
        a = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        e.add(LocationManager.GPS_PROVIDER);
    }

    public void startLocationProvider(c_2 consumer) {
        c = consumer;
        for (String source : e) {
            try {
                a.requestLocationUpdates(source, 1000, 0f, this);
            } catch (RuntimeException ex) {
                // no such source or no permission: that source sends nothing
            }
        }
    }

    @Override
    public void onLocationChanged(Location fix) {
        if (c != null) c.onLocationChanged(fix, this);
    }
}
