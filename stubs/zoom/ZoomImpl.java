// Stands in for CameraX's zoom implementation interface.
package zoom;

import android.hardware.camera2.TotalCaptureResult;

import options.RequestOptionsBuilder;

public interface ZoomImpl {
    float getMaxDigitalZoom();

    float getMinZoom();

    void onCaptureCompleted(TotalCaptureResult result);

    void onReset();

    void onCallback(RequestOptionsBuilder builder);
}
