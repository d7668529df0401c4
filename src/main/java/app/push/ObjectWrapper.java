/*
 * The task a Continuation completes: a PushTask under the name the continuation code uses.
 */
package app.push;

import push.core.PushTask;

public class ObjectWrapper extends PushTask {
}
