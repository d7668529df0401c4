// Stand-in for osmdroid's MapTileProviderBasic: holds the tile source; fetches no tiles.
package l8;

import android.content.Context;

import org.osmdroid.tileprovider.tilesource.e;

public class f_2 {
    private e tileSource;

    public f_2(Context context, e tileSource) {
        this.tileSource = tileSource;
    }

    public e getTileSource() {
        return tileSource;
    }

    public void setTileSource(e tileSource) {
        this.tileSource = tileSource;
    }
}
