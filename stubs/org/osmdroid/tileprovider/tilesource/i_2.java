// Stand-in for osmdroid's OnlineTileSourceBase: a tile source whose tiles have URLs.
package org.osmdroid.tileprovider.tilesource;

public abstract class i_2 extends e {
    private final String[] baseUrls;

    public i_2(String name, int minZoom, int maxZoom, int tileSize, String imageEnding, String[] baseUrls, String copyright) {
        super(name, minZoom, maxZoom, tileSize, imageEnding);
        this.baseUrls = baseUrls;
    }

    public abstract String getTileURLString(long mapTileIndex);
}
