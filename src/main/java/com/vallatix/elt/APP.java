package com.vallatix.elt;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.renlevio.ViewUtils;
import com.renlevio.netutil.rxbus.RxBus;
import com.renlevio.util.greendao.utils.DaoManager;
import com.renlevio.weexutil.WeexActivity;
import com.renlevio.weexutil.WexInit;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.vallatix.elt.jpush.JPushEvent;
import com.vallatix.elt.module.WXCustomModule;
import com.vallatix.elt.module.WXJPushModule;
import com.vallatix.elt.module.WXPickPhotoModule;
import com.vallatix.elt.module.WXQRCodeModule;
import com.vallatix.elt.module.WXShareSDKModule;
import com.vallatix.elt.module.WXSqlModule;
import com.vallatix.elt.widgets.weexview.HyVideoView;
import com.vallatix.elt.widgets.weexview.LiveView;
import com.vallatix.elt.widgets.weexview.QrCodeView;

/**
 * The app's start: context holder (and with it the preferences), the Weex engine with the app's
 * modules and components, the database and push (a push kept while the app was closed is handled
 * once the main page is shown).
 */
public class APP extends Application {
    /** true selects the test server head (SplashActivity.urlHead). */
    public static final boolean DEBUG_MODE = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ViewUtils.init(this);
        WexInit.init(this);
        try {
            WXSDKEngine.registerModule("custom", WXCustomModule.class);
            WXSDKEngine.registerModule("jpush", WXJPushModule.class);
            WXSDKEngine.registerModule("pickPhoto", WXPickPhotoModule.class);
            WXSDKEngine.registerModule("qrcode", WXQRCodeModule.class);
            WXSDKEngine.registerModule("shareSDK", WXShareSDKModule.class);
            WXSDKEngine.registerModule("sql", WXSqlModule.class);
            WXSDKEngine.registerComponent("hyVideoView", HyVideoView.class);
            WXSDKEngine.registerComponent("liveView", LiveView.class);
            WXSDKEngine.registerComponent("qrCodeView", QrCodeView.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        DaoManager.getInstance().getDaoSession();
        JPushInterface.init(this);
        RxBus.getInstance().addSubscription(this, event -> {
            if (event.id == WeexActivity.START_JSPUSHEVENT) JPushEvent.startCacheEvent();
        });
    }
}
