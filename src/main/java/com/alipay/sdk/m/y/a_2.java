package com.alipay.sdk.m.y;

// The decoder of c_2's hidden strings. It decodes nothing, so every caller ends in its own
// failure path.
public final class a_2 {
    public static byte[] a(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
