// Stand-in for Alibaba BindingX's Weex plug-in: register() adds its "binding" module to the engine;
// the module offers no methods here (the app calls none from native code).
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class BindingX {

    public static void register() throws WXException {
        WXSDKEngine.registerModule("binding", BindingModule.class);
    }

    public static class BindingModule extends WXModule {
    }
}
