/*
 * Starts a barcode scan from Weex JS and returns the decoded text. scanCode stores the callback
 * and launches the scan through CustomCaptureActivity; onActivityResult parses the reply and calls
 * that callback.
 */
package com.vallatix.elt.module;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renlevio.manager.AppManager;
import com.vallatix.elt.activity.CustomCaptureActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXQRCodeModule extends WXModule {

    /**
     * Replaced on every scanCode call; only the latest caller receives a result.
     */
    private JSCallback scanCallback;

    @JavascriptInterface
    @JSMethod(uiThread = true)
    public void scanCode( JSCallback callback){
        scanCallback=callback;
        // 实例化
        AppCompatActivity currentActivity=AppManager.getAppManager().currentActivity();
        IntentIntegrator integrator = new IntentIntegrator(currentActivity);
        integrator.setCaptureActivity(CustomCaptureActivity.class); // 设置自定义的activity
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppCompatActivity currentActivity=AppManager.getAppManager().currentActivity();
        // parseActivityResult yields null for request codes that aren't the scanner's, and those
        // are passed on to the base class. Null contents means the scan was cancelled, which shows
        // a toast and never calls JS; otherwise JS gets {result: text}.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, data);
        // 获取解析结果
        if (intentResult != null) {
            if (intentResult.getContents() == null) {
                Toast.makeText(currentActivity, "取消扫描", Toast.LENGTH_LONG).show();
            } else {
                JSONObject resultObj = new JSONObject();
                resultObj.put("result",intentResult.getContents());
                scanCallback.invokeAndKeepAlive(resultObj);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
