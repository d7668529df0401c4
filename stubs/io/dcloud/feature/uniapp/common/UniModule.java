// Stand-in for the uni-app SDK's module base class: the host sets the instance and calls the hooks.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }
}
