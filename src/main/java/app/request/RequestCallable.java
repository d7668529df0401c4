/*
 * A request whose reply is computed off the caller's thread.
 */
package app.request;

import java.util.concurrent.Callable;

public interface RequestCallable extends Callable {
}
