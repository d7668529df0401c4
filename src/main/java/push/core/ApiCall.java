/*
 * One call of the push API, run on a worker; what it throws is reported as its failure.
 */
package push.core;

import java.util.concurrent.Callable;

public interface ApiCall extends Callable {
}
