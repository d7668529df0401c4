// Stands in for an obfuscated play-services helper: n makes a map holding one entry.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.HashMap;

public final class a_2 {
    public static HashMap<String, String> n(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
