/*
 * Sets up the Weex runtime from the Application: init stores the Application, initializes the SDK
 * with an image adapter, then registers the "event" and "net" modules, the "renleVioInput"
 * component and BindingX. getContext hands the stored Application to other code and throws until
 * init has run.
 */
package com.renlevio.weexutil;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.renlevio.components.RenlevioInput;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class WexInit {
    private static Application application;

    public static void init(Application application) {
        WexInit.application = application;
        // A WXException from setup is only printed, so the application stays stored and getContext
        // still works even if registration failed.
        try {
            initWXE();
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        if (application == null) {
            throw new RuntimeException(" used weexutilLibs need init");
        }
        return application;
    }


    private static void initWXE() throws WXException {
        InitConfig config = new InitConfig.Builder()
                .setImgAdapter(new ImageAdapter())
                .build();
        // Uses the application stored by init, so this must run after that assignment.
        WXSDKEngine.initialize(application, config);
        WXSDKEngine.registerModule("event", WXEventModule.class);
        WXSDKEngine.registerModule("net", WXNetModule.class);
        WXSDKEngine.registerComponent("renleVioInput", RenlevioInput.class);
        initBindingX();
    }

    // 初始化 BindingX
    private static void initBindingX() throws WXException {
        BindingX.register();
    }



}
