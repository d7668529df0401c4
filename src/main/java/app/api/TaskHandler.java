/*
 * Runs API requests handed to it by message: handleRequest runs the call and completes the
 * request's task with its result or exception; requests it passes on go to delegate.
 */
package app.api;

public class TaskHandler {
    public Delegate delegate;

    public TaskHandler(Delegate delegate) {
        this.delegate = delegate;
    }

    public void handleRequest(ApiRequest request) {
        try {
            request.source.setResult(request.call.call());
        } catch (Exception e) {
            request.source.setException(e);
        }
    }

    public interface Delegate {
        void handle(ApiRequest request);
    }
}
