// Stand-in for osmdroid's BitmapTileSourceBase: a named tile source and its zoom range.
package org.osmdroid.tileprovider.tilesource;

public abstract class e {
    private final String name;
    private final int minZoom;
    private final int maxZoom;
    private final int tileSize;

    public e(String name, int minZoom, int maxZoom, int tileSize, String imageEnding) {
        this.name = name;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
    }

    public String name() {
        return name;
    }
}
