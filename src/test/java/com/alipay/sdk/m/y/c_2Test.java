/*
 * Checks that c_2 encodes bytes as uppercase hex, that null input gives an empty string, and that
 * its encrypt, decrypt and no-argument calls return null for these inputs.
 */
package com.alipay.sdk.m.y;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class c_2Test {
    @Test
    public void hexEncodesBytes() {
        assertEquals("00017F80FF", c_2.a(new byte[]{0, 1, 127, -128, -1}));
        assertEquals("", c_2.a((byte[]) null));
    }

    @Test
    public void cipherCallsEndInTheirFailurePath() {
        assertNull(c_2.a("password", "text"));
        assertNull(c_2.b("password", "00112233445566778899AABBCCDDEEFF0011"));
        assertNull(c_2.b());
    }
}
