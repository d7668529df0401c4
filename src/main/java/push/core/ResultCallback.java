/*
 * Receives either a result object or an integer error code with a message.
 */
package push.core;

public interface ResultCallback {
    void onFailure(int error, String message);

    void onSuccess(Object result);
}
