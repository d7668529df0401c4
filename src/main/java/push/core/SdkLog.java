/*
 * The push SDK's log: the app's Logger under the name the SDK code uses.
 */
package push.core;

import app.logging.Logger;

public final class SdkLog extends Logger {
}
