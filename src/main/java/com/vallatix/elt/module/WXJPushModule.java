/*
 * Exposes setAlias to Weex JS: it reads the cached user JSON and binds the JPush alias to that
 * user's id, or removes the alias when the user can't be read.
 */
package com.vallatix.elt.module;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.vallatix.elt.bean.UserBean;
import com.renlevio.weexutil.WXCacheUtil;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXJPushModule extends WXModule {
    @JavascriptInterface
    @JSMethod (uiThread = true)
    public void setAlias(){
        WXCacheUtil.getCache("user", new WXCacheUtil.CacheCall() {
            @Override
            public void result(String cacheUser) {
                try{
                    // An empty cache leaves the alias untouched; parse errors and a null Gson
                    // result both delete it. The sequence number 1 is the same for the set and
                    // delete calls.
                    if (!TextUtils.isEmpty(cacheUser)){
                        UserBean userBean=new Gson().fromJson(cacheUser,UserBean.class);
                        if (userBean!=null){
                            JPushInterface.setAlias(WXEnvironment.getApplication(),1,userBean.getUserId());
                        }else {
                            JPushInterface.deleteAlias(WXEnvironment.getApplication(),1);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    JPushInterface.deleteAlias(WXEnvironment.getApplication(),1);
                }

            }
        });

    }
}
