// Stands in for the camera's close-and-clean-up step, run once a session and its surface are released.
package androidx.appcompat.app;

public final class q0_2 implements Runnable {
    public final Runnable cleanUp;

    public q0_2(Runnable cleanUp) {
        this.cleanUp = cleanUp;
    }

    @Override
    public void run() {
        cleanUp.run();
    }
}
