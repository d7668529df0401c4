// Stands in for CameraX's ImmediateSurface: a DeferrableSurface for a Surface known up front.
package core;

public class ImmediateSurface extends impl.DeferrableSurface {
}
