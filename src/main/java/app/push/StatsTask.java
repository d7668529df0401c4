package app.push;

/**
 * Listens for service config changes: each change opens a new busy window of the shared manager's
 * busyTimeout milliseconds, or closes it when that timeout is not positive.
 */
public final class StatsTask implements Runnable {
    @Override
    public void run() {
        PushStatsManager manager = PushStatsHolder.instance;
        synchronized (manager) {
            manager.isBusy = manager.busyTimeout > 0;
            manager.busySince = manager.isBusy ? System.currentTimeMillis() : 0L;
        }
    }
}
