// Stands in for the vivo push SDK's app id provider.
package appid;

public class AppIdProvider {
    public String appId;

    public String getAppId() {
        return appId;
    }
}
