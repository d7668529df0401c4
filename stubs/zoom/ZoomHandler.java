// Stands in for CameraX's ZoomControl.ZoomImpl.
package zoom;

import android.hardware.camera2.TotalCaptureResult;

public interface ZoomHandler {
    float getMinZoom();

    float getMaxZoom();

    void addRequestOption(requestoptions.OptionsBuilder builder);

    void resetZoom();

    void onCaptureResult(TotalCaptureResult totalCaptureResult);
}
