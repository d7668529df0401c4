// Stands in for androidx.core's ContentInfoCompat.Compat: the wrapped platform ContentInfo.
package contentinfo;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoSource {
    ContentInfo getWrapped();

    ClipData getClip();

    int getSource();

    int getFlags();
}
