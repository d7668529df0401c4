// Stand-in for osmdroid's GeoPoint: a latitude and longitude.
package org.osmdroid.util;

public class GeoPoint {
    /** longitude */
    public double a;
    /** latitude */
    public double b;

    public GeoPoint(double latitude, double longitude) {
        b = latitude;
        a = longitude;
    }

    @Override
    public GeoPoint clone() {
        return new GeoPoint(b, a);
    }

    @Override
    public String toString() {
        return b + "," + a;
    }
}
