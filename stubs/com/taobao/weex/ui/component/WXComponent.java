// Stand-in for the Weex SDK's WXComponent: a native view a page places by its registered type
// (WXSDKInstance.createComponent); events it fires reach the page when the page listens to them.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final BasicComponentData data;
    private final Set<String> events = new HashSet<>();
    private T host;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.data = basicComponentData;
    }

    protected abstract T initComponentHostView(@NonNull Context context);

    /** Builds the host view; the page calls it once, after construction. */
    public void createView() {
        host = initComponentHostView(getContext());
    }

    public T getHostView() {
        return host;
    }

    public Context getContext() {
        return instance.getContext();
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public String getRef() {
        return data.getRef();
    }

    /** The page listens to this event from now on. */
    public void addEvent(String type) {
        events.add(type);
    }

    public boolean containsEvent(String type) {
        return events.contains(type);
    }

    /** Hands the event to the page when it listens to it (see addEvent). */
    public void fireEvent(String type, Map<String, Object> params, Map<String, Object> domChanges) {
        if (containsEvent(type)) {
            instance.fireEvent(getRef(), type, params, domChanges);
        }
    }

    // Activity lifecycle hooks for subclasses (this stand-in's page calls onActivityDestroy).
    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    /** True when the component handled the back key. */
    public boolean onActivityBack() {
        return false;
    }

    /** Takes the host view off the page. */
    public void destroy() {
        if (host != null && host.getParent() instanceof ViewGroup) {
            ((ViewGroup) host.getParent()).removeView(host);
        }
    }
}
