// Stands in for CameraX's Camera2 capture callback adapter that holds the app's callback.
package camera2;

public class CaptureCallbackWrapper {
    public final Object callback;

    public CaptureCallbackWrapper(Object callback) {
        this.callback = callback;
    }
}
