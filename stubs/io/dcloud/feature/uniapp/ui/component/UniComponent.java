// Stand-in for the uni-app SDK's component base class: it creates and holds the host view.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.ui.action.BasicComponentData;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private T hostView;

    public UniComponent(UniSDKInstance instance, UniVContainer<?> parent, BasicComponentData<?> data) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    /** Called by the host when the component is mounted. */
    public T createView() {
        hostView = initComponentHostView(instance.getContext());
        return hostView;
    }

    public T getHostView() {
        return hostView;
    }

    public void destroy() {
        hostView = null;
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }
}
