package com.renlevio.weexutil;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.renlevio.util.utils.SharedPreferenceUtil;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one Weex page in a FrameLayout and passes the host activity's events on to it.
 */
public class WeexUtil {
    private final WXSDKInstance mWXSDKInstance;

    public WeexUtil(String url, FrameLayout container, Activity activity) {
        mWXSDKInstance = new WXSDKInstance(activity);
        mWXSDKInstance.renderByUrl(url, null, container);
    }

    /**
     * Opens pageName from the saved "prefix_weex_url", or from the bundled pages (file://assets/js/)
     * when none is saved, e.g. "main" -> file://assets/js/main.js.
     */
    public WeexUtil(String pageName, Map<String, Object> options, FrameLayout container, Activity activity) {
        String prefix = (String) SharedPreferenceUtil.get("prefix_weex_url", "");
        mWXSDKInstance = new WXSDKInstance(activity);
        mWXSDKInstance.renderByUrl((TextUtils.isEmpty(prefix) ? "file://assets/js/" : prefix) + pageName + ".js",
                options, container);
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    /**
     * Fires the page's global event eventName; the page gets {"data": data}.
     */
    public void fireGlobalEvent(Object data, String eventName, boolean isJson) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        mWXSDKInstance.fireGlobalEventCallback(eventName, params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        mWXSDKInstance.onActivityDestroy();
    }
}
