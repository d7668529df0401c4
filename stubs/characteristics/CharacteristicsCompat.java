// Stands in for CameraX's camera characteristics wrapper.
package characteristics;

import android.hardware.camera2.CameraCharacteristics;

public class CharacteristicsCompat {
    public final CameraCharacteristics characteristics;

    public CharacteristicsCompat(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
