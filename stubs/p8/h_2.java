// Stand-in for osmdroid's TilesOverlay: draws a tile provider's tiles; fetches nothing here.
package p8;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import l8.f_2;
import layer.MapOverlay;

public class h_2 extends MapOverlay {
    /** The cached loading tile drawable. */
    public Drawable g;
    /** Loading background and line colours. */
    public int h = Color.rgb(216, 208, 208);
    public int i = Color.rgb(200, 192, 192);
    private final f_2 provider;

    public h_2(f_2 provider, boolean horizontalWrap, boolean verticalWrap) {
        this.provider = provider;
    }

    public f_2 getTileProvider() {
        return provider;
    }

    @Override
    public String toString() {
        return "tiles(" + (provider.getTileSource() == null ? "none" : provider.getTileSource().name()) + ")";
    }
}
