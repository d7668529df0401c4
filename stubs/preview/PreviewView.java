// Stands in for CameraX's PreviewView: shows the frames its surface provider is given.
package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import java.util.function.Consumer;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }

    public Consumer<Bitmap> getSurfaceProvider() {
        return picture -> setBackground(new BitmapDrawable(getResources(), picture));
    }
}
