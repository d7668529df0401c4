// Stand-in for osmdroid's DefaultOverlayManager: the map's own tiles overlay and the overlays above it.
package p8;

import java.util.ArrayList;
import java.util.List;

import layer.MapOverlay;
import map.OverlayHolder;

public class b_2 implements OverlayHolder {
    public h_2 a;
    private final List<MapOverlay> overlays = new ArrayList<>();

    public b_2(h_2 tilesOverlay) {
        a = tilesOverlay;
    }

    @Override
    public List<MapOverlay> overlays() {
        return overlays;
    }
}
