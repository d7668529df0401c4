// Stand-in for the uni-app SDK's container component, a component's parent.
package io.dcloud.feature.uniapp.ui.component;

import android.view.ViewGroup;

public abstract class UniVContainer<T extends ViewGroup> extends UniComponent<T> {
    public UniVContainer(io.dcloud.feature.uniapp.UniSDKInstance instance, UniVContainer<?> parent,
            com.taobao.weex.ui.action.BasicComponentData<?> data) {
        super(instance, parent, data);
    }
}
