// Stands in for the push SDK's client-report config builder.
package stats;

import android.content.Context;

public final class StatsConfigBuilder {
    public int enabled;
    public int uploadOnWifi;
    public int interval;
    public int maxCount;

    public StatsConfig build(Context context) {
        return new StatsConfig(this);
    }
}
