// Stands in for CameraX's CameraControl.OperationCanceledException.
package errors;

public final class OperationCanceledException extends Exception {
    public OperationCanceledException(String message) {
        super(message);
    }
}
