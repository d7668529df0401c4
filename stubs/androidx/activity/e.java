// Stand-in for an androidx.activity runnable: gives a failure code and message to a ResultCallback.
package androidx.activity;

import push.core.ResultCallback;

public final class e implements Runnable {
    public final ResultCallback a;
    public final int b;
    public final String c;

    public e(ResultCallback a, int b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        a.onFailure(b, c);
    }
}
