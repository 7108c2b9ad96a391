// Stand-in for the Weex SDK's WXSDKManager: the main-thread poster and the image adapter set at start.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private IWXImgLoaderAdapter imgLoaderAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    void setIWXImgLoaderAdapter(IWXImgLoaderAdapter adapter) {
        imgLoaderAdapter = adapter;
    }
}
