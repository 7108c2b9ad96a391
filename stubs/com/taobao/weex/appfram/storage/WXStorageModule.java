// Stand-in for the Weex SDK's storage module: string values by key in SharedPreferences, so they
// outlive the module and the page. Each call answers its callback later on the main thread with
// {"result": "success"|"failed", "data": ...}; "data" is the value, or "undefined" when there is none
// (a missing key, and every set/remove), as Weex's storage answers JS.
package com.taobao.weex.appfram.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXStorageModule extends WXModule {
    private static final String UNDEFINED = "undefined";

    @JSMethod(uiThread = false)
    public void getItem(String key, JSCallback callback) {
        String value = prefs().getString(key, null);
        answer(callback, value != null, value == null ? UNDEFINED : value);
    }

    @JSMethod(uiThread = false)
    public void setItem(String key, String value, JSCallback callback) {
        answer(callback, prefs().edit().putString(key, value).commit(), UNDEFINED);
    }

    @JSMethod(uiThread = false)
    public void removeItem(String key, JSCallback callback) {
        answer(callback, prefs().edit().remove(key).commit(), UNDEFINED);
    }

    private static SharedPreferences prefs() {
        return WXEnvironment.getApplication().getSharedPreferences("weex_storage", Context.MODE_PRIVATE);
    }

    private static void answer(JSCallback callback, boolean ok, String data) {
        if (callback == null) return;
        Map<String, Object> result = new HashMap<>();
        result.put("result", ok ? "success" : "failed");
        result.put("data", data);
        WXSDKManager.getInstance().postOnUiThread(() -> callback.invoke(result), 0);
    }
}
