// Stands in for CameraX's CameraXExecutors.
package executors;

import java.util.concurrent.Executor;

public final class CameraExecutors {
    public static Executor directExecutor() {
        return Runnable::run;
    }
}
