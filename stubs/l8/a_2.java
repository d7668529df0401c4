// Stand-in for osmdroid's BitmapPool: keeps returned bitmaps for reuse.
package l8;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the bitmaps of returned BitmapDrawables, and nothing here hands one back out.
 */
public class a_2 {
    public static final a_2 c = new a_2();
    private final List<Bitmap> pool = new ArrayList<>();

    /** returnDrawableToPool */
    public void a(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            synchronized (pool) {
                pool.add(((BitmapDrawable) drawable).getBitmap());
            }
        }
    }
}
