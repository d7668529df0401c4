// Stand-in for osmdroid's MapTileIndex: a tile's zoom, x and y packed in one long.
package org.osmdroid.util;

public final class MapTileIndex {
    private static final int MOD = 1 << 29;

    public static int getX(long index) {
        return (int) ((index >> 29) % MOD);
    }

    public static int getY(long index) {
        return (int) (index % MOD);
    }
}
