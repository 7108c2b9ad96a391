/*
 * Exposes native actions to Weex JS: logging, building asset URLs, opening pages through
 * SchemeUtil and storing the router path. The open methods all end in openAnyViewFinish. openView,
 * openViewFinish and openViewStart first prefix the query with a name= entry holding
 * WeexActivity's class name. openView also records a timed AnchorMark for each pageTitle entry
 * before opening.
 */
package com.renlevio.weexutil;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.renlevio.manager.AppManager;
import com.renlevio.util.SchemeUtil;
import com.renlevio.util.greendao.bean.AnchorMark;
import com.renlevio.util.greendao.utils.DaoManager;
import com.renlevio.util.greendao.utils.GeneralDaoUtils;
import com.renlevio.util.utils.LogUtil;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.util.utils.ToastUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 自定义组件--调用原生--事件
 * **/
public class WXEventModule extends WXModule {

    @JSMethod (uiThread = true)
    public void Log(String msg){
        LogUtil.e("app log ------------>"+msg);
    }

    @JSMethod (uiThread = true)
    public void getFilePath(String filename, String suffix, JSCallback cb){
        if(TextUtils.isEmpty(suffix)){
            cb.invokeAndKeepAlive("file:///android_asset/"+filename);
        }else{
            cb.invokeAndKeepAlive("file:///android_asset/"+filename+"."+suffix);
        }
    }

    @JavascriptInterface
    @JSMethod (uiThread = true)
    public void openAnyView(String name){
        openAnyViewFinish(name, false);
    }

    @JavascriptInterface
    @JSMethod (uiThread = true)
    public void openAnyViewFinish(String name, boolean isFinish){
        // isFinish is passed straight to SchemeUtil; an empty name shows a toast instead of
        // jumping.
        if(!TextUtils.isEmpty(name)){
            SchemeUtil.getInstance().jump(name, isFinish);
        }else{
            ToastUtil.showMessage("打开页面链接不能为空");
        }
    }

    @JavascriptInterface
    @JSMethod (uiThread = true)
    public void openView(String name){
        System.out.println("---EventModule--->uri-->" + name);
        //name ==> title=xxx&type=xxx&pageTitle=xxx...，记录pageTitle对应的页面打开时间
        String decoded = Uri.decode(name);
        if (decoded != null && !"".equals(decoded)) {
            String[] split = decoded.split("&");
            for (int i=0; i<split.length; i++) {
                if (split[i] != null && split[i].startsWith("pageTitle")) {
                    String[] keyValue = split[i].split("=");
                    if (keyValue.length > 1) {
                        String pageTitle = keyValue[1];
                        AnchorMark anchorMark = new AnchorMark();
                        anchorMark.setEventName(pageTitle);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String startTime = format.format(new Date(System.currentTimeMillis()));
                        anchorMark.setStartTime(startTime);
                        GeneralDaoUtils generalDaoUtils = new GeneralDaoUtils<AnchorMark>(AnchorMark.class, DaoManager.getInstance().getDaoSession().getAnchorMarkDao());
                        boolean insert = generalDaoUtils.insert(anchorMark);
                        System.out.println("---EventModule--->insert--->" + insert);
                    }
                }
            }
        }
        // The original, still-encoded name is forwarded, not the decoded copy.
        openViewFinish(name, false);
    }

    @JavascriptInterface
    @JSMethod (uiThread = true)
    public void openViewFinish(String name, boolean isFinish){
        if(!TextUtils.isEmpty(name)){
            // Example: "url=x" becomes "name=" plus WeexActivity's fully qualified class name plus
            // "&url=x".
            openAnyViewFinish("name="+ WeexActivity.class.getName()+"&"+name, isFinish);
        }else{
            ToastUtil.showMessage("打开页面链接不能为空");
        }
    }

    @JavascriptInterface
    @JSMethod (uiThread = true)
    //входить и открыть
    public void openViewStart(String name){
        if(!TextUtils.isEmpty(name)){
            // Uses the same prefix as openViewFinish, but isFinish is always true.
            openAnyViewFinish("name="+ WeexActivity.class.getName()+"&"+name, true);//для finish
        }else{
            ToastUtil.showMessage("打开页面链接不能为空");
        }
    }

    @JavascriptInterface
    @JSMethod (uiThread = true)
    public void saveRouterPath(String url){
        // The URL is stored on every call, including empty ones; only an exact "/" also finishes
        // WeexActivity instances through AppManager.
        SharedPreferenceUtil.put ("routerPath", url);
        if (!TextUtils.isEmpty(url) && url.equals("/")){
            AppManager.getAppManager().finishActivityWithClassName(WeexActivity.class);
        }
    }

}
