// Stands in for CameraX's SurfaceRequest.
package core;

public class SurfaceRequest {
}
