// Stand-in for osmdroid's Overlay (p8), the base of everything drawn over the map's tiles.
package layer;

public abstract class MapOverlay {
}
