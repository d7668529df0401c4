// Stands in for CameraX's TagBundle (a frame's capture tags).
package impl;

public final class TagBundle {
}
