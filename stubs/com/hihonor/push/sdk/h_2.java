// Stand-in for the Honor push SDK's exception: an error code (a) and message (b).
package com.hihonor.push.sdk;

public class h_2 extends Exception {
    public final int a;
    public final String b;

    public h_2(int a, String b) {
        super(b);
        this.a = a;
        this.b = b;
    }
}
