// Stands in for the vivo push engine; reports the engine SDK version it was given.
package engine;

public final class PushEngine {
    private static final PushEngine instance = new PushEngine();
    public long sdkVersion;

    public static PushEngine getInstance() {
        return instance;
    }

    public long getSdkVersion() {
        return sdkVersion;
    }
}
