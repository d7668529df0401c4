// Stands in for CameraX's Camera2ImplConfig.Builder: capture request options being set.
package requestoptions;

import android.hardware.camera2.CaptureRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OptionsBuilder {
    public final Map<CaptureRequest.Key, Object> options = new LinkedHashMap<>();

    public OptionsBuilder setOption(CaptureRequest.Key key, Object value) {
        options.put(key, value);
        return this;
    }
}
