// Stands in for the push SDK's client-report config.
package stats;

public final class StatsConfig {
    public final int enabled;
    public final int uploadOnWifi;
    public final int interval;
    public final int maxCount;

    StatsConfig(StatsConfigBuilder builder) {
        enabled = builder.enabled;
        uploadOnWifi = builder.uploadOnWifi;
        interval = builder.interval;
        maxCount = builder.maxCount;
    }

    public static StatsConfigBuilder builder() {
        return new StatsConfigBuilder();
    }
}
