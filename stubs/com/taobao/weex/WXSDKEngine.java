// Stand-in for the Weex SDK's WXSDKEngine: starts the engine and keeps the modules and components
// registered under their JS names, where a page (WXSDKInstance) looks them up.
package com.taobao.weex;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Starting the engine here only stores the application and the image adapter, whereas the real
 * WXSDKEngine.initialize also starts the JS framework; registerModule and registerComponent return
 * void here, not the library's boolean.
 */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new HashMap<>();

    public static void initialize(Application application, InitConfig config) {
        WXEnvironment.sApplication = application;
        WXSDKManager.getInstance().setIWXImgLoaderAdapter(config.getImgAdapter());
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (TextUtils.isEmpty(name) || moduleClass == null) {
            throw new WXException("module needs a name and a class");
        }
        MODULES.put(name, moduleClass);
    }

    public static void registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (TextUtils.isEmpty(type) || componentClass == null) {
            throw new WXException("component needs a type and a class");
        }
        COMPONENTS.put(type, componentClass);
    }

    /** An option pages read from their environment (WXEnvironment.getCustomOptions). */
    public static void addCustomOptions(String key, String value) {
        WXEnvironment.getCustomOptions().put(key, value);
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return MODULES.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return COMPONENTS.get(type);
    }
}
