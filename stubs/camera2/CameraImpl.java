// Stands in for CameraX's Camera2CameraImpl: its sessions being released.
package camera2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.common.util.concurrent.ListenableFuture;

public class CameraImpl {
    public final Set<CaptureSession> releasingSessions = new HashSet<>();
    public final Map<CaptureSession, ListenableFuture> releasedSessions = new HashMap<>();

    public ListenableFuture releaseSession(CaptureSession session) {
        ListenableFuture future = session.release();
        releasedSessions.put(session, future);
        future.addListener(() -> releasedSessions.remove(session), Runnable::run);
        return future;
    }
}
