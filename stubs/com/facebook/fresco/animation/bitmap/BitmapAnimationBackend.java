// Stands in for Fresco's BitmapAnimationBackend: a frames cache that is prepared (a) or cleared (b).
package com.facebook.fresco.animation.bitmap;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class BitmapAnimationBackend {
    public final int frameCount;
    public final List<Integer> preparedFrames = new ArrayList<>();

    public BitmapAnimationBackend(int frameCount) {
        this.frameCount = frameCount;
    }

    public static Unit a(BitmapAnimationBackend backend) {
        backend.preparedFrames.clear();
        for (int i = 0; i < backend.frameCount; i++) {
            backend.preparedFrames.add(i);
        }
        return Unit.INSTANCE;
    }

    public static Unit b(BitmapAnimationBackend backend) {
        backend.preparedFrames.clear();
        return Unit.INSTANCE;
    }
}
