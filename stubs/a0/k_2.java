// Stands in for CameraX's CameraXExecutors: c is the direct executor.
package a0;

import java.util.concurrent.Executor;

import executors.CameraExecutors;

public final class k_2 {
    public static Executor c() {
        return CameraExecutors.directExecutor();
    }
}
