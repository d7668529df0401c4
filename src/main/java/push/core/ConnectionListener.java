/*
 * Told when the connection to the push service fails, with the failure code.
 */
package push.core;

public interface ConnectionListener {
    void onConnectFailed(int code);
}
