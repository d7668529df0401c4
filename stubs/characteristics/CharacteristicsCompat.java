// Stands in for CameraX's CameraCharacteristicsCompat: reads keys from the camera's characteristics.
package characteristics;

import android.hardware.camera2.CameraCharacteristics;

public final class CharacteristicsCompat {
    public final CameraCharacteristics characteristics;

    public CharacteristicsCompat(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public Object get(CameraCharacteristics.Key key) {
        return characteristics.get(key);
    }
}
