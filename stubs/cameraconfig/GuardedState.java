// Stands in for a CameraX state object guarded by the lock it is built around.
package cameraconfig;

public final class GuardedState {
    public final Object lock;

    public GuardedState(Object lock) {
        this.lock = lock;
    }
}
