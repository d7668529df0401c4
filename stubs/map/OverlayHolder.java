// Stand-in for osmdroid's OverlayManager (p8): the map view's list of overlays.
package map;

import java.util.List;

import layer.MapOverlay;

public interface OverlayHolder {
    List<MapOverlay> overlays();
}
