// Stands in for the Alipay SDK's text check applied to decrypted text.
package com.alipay.sdk.m.z;

public final class a_2 {
    public static boolean c(String text) {
        return text != null && !text.isEmpty();
    }
}
