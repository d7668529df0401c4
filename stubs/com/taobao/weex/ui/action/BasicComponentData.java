// Stand-in for the weex SDK's component data that the host passes to a component.
package com.taobao.weex.ui.action;

public class BasicComponentData<T> {
}
