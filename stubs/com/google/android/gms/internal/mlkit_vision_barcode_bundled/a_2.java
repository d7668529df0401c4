// Stand-in for an ML Kit bundle's shared helper: logs a message ended by an exception's message.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import android.util.Log;

public final class a_2 {
    public static void y(Exception e, StringBuilder message, String tag) {
        message.append(e.getMessage());
        Log.e(tag, message.toString());
    }
}
