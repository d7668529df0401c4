// Stands in for CameraX's DeviceQuirks: the quirks that apply to this device, by class (none here).
package quirks;

import java.util.HashMap;
import java.util.Map;

public final class KnownQuirks {
    public static final Map<Class, cameraconfig.DeviceQuirk> all = new HashMap<>();
}
