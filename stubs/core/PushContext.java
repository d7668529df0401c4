// Stands in for the vivo push SDK's shared push context, which hands out the app id provider.
package core;

import appid.AppIdProvider;

public final class PushContext {
    public static final PushContext INSTANCE = new PushContext();
    public AppIdProvider provider = new AppIdProvider();

    public Object appIdProvider() {
        return provider;
    }
}
