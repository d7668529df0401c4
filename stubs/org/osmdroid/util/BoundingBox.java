// Stand-in for osmdroid's BoundingBox: north, east, south and west edges.
package org.osmdroid.util;

public class BoundingBox {
    private final double north;
    private final double east;
    private final double south;
    private final double west;

    public BoundingBox(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }
}
