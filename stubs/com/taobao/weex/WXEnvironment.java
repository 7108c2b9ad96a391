// Stand-in for the Weex SDK's WXEnvironment: the application the engine was started with and the
// custom options pages see in their environment.
package com.taobao.weex;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    static Application sApplication;
    private static final Map<String, String> CUSTOM_OPTIONS = new HashMap<>();

    public static Application getApplication() {
        return sApplication;
    }

    public static Map<String, String> getCustomOptions() {
        return CUSTOM_OPTIONS;
    }
}
