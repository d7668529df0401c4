// Stands in for androidx.core's OperationCanceledException under its renamed name.
package androidx.fragment.app;

public final class v_2 extends RuntimeException {
    public v_2(String message) {
        super(message);
    }
}
