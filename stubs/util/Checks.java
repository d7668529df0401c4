// Stands in for a library's precondition checks.
package util;

public final class Checks {
    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
