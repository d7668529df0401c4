/*
 * Ties a service bind to the client waiting for it (a PushConnection).
 */
package app.connect;

public final class ConnectionCallback {
    public final Object client;

    public ConnectionCallback(Object client) {
        this.client = client;
    }
}
