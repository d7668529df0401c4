// Stands in for an obfuscated CameraX builder class; code 14 is ImageAnalysis.Builder, whose options are b.
package androidx.appcompat.app;

import camera.MutableOptions;

import java.util.UUID;

import targets.TargetConfig;

public final class t_2 {
    public final int kind;
    public final Object b;

    public t_2(int kind) {
        this.kind = kind;
        MutableOptions options = MutableOptions.create();
        options.insert(TargetConfig.OPTION_TARGET_CLASS, w.y_2.class);
        options.insert(TargetConfig.OPTION_TARGET_NAME, w.y_2.class.getCanonicalName() + "-" + UUID.randomUUID());
        b = options;
    }
}
