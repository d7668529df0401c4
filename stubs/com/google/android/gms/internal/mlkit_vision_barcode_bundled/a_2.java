// Stands in for an obfuscated play-services helper: n makes a map holding one entry; y logs a message ended by an exception's message.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import android.util.Log;

import java.util.HashMap;

public final class a_2 {
    public static HashMap<String, String> n(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static void y(Exception e, StringBuilder message, String tag) {
        message.append(e.getMessage());
        Log.e(tag, message.toString());
    }
}
