// Stands in for the Xiaomi service-config manager (obfuscated d1): e is the shared instance, c adds a change listener.
package com.xiaomi.push.service;

import java.util.ArrayList;
import java.util.List;

public final class d1 {
    public static final d1 e = new d1();
    public final List<Runnable> listeners = new ArrayList<>();

    public synchronized void c(Runnable listener) {
        listeners.add(listener);
    }
}
