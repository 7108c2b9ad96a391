/*
 * Keeps a pending push's type and object in shared preferences and later acts on them. setPushType
 * and setPushObj store the pair; startCacheEvent reads it and, for type PUSH_SUB_001 with a stored
 * token, brings the Weex page named main to the top or starts it, passing the push on through the
 * Weex cache and updateEvent. clear empties both values.
 */
package com.vallatix.elt.jpush;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.renlevio.manager.AppManager;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.WeexActivity;
import com.renlevio.weexutil.WXCacheUtil;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class JPushEvent {
    /**
     * Preference keys for the stored push object and push type; both read back as an empty string
     * when absent.
     */
    private static final String KEY_JPUSH_OBJ="key_jpush_obj";
    private static final String KEY_JPUSH_TYPE="key_jpush_type";

    public static String getPushObj() {
        return (String) SharedPreferenceUtil.get(KEY_JPUSH_OBJ,"");
    }

    public static void setPushObj(String value) {
       SharedPreferenceUtil.put(KEY_JPUSH_OBJ,value);
    }

    public static String getPushType() {
       return (String) SharedPreferenceUtil.get(KEY_JPUSH_TYPE,"");
    }

    public static void setPushType(String value) {
        SharedPreferenceUtil.put(KEY_JPUSH_TYPE,value);
    }

    /**
     * Looks for a WeexActivity named pageName anywhere in the stack; if found, finishes activities
     * from the top until it is current. With main, detail and web stacked, detail and web close
     * and main stays. The callback gets a map holding isOpen either way.
     */
    public static void finishActivityStillOrOpen(String pageName,JSCallback callBack) {
        boolean isOpen=false;
        Stack<AppCompatActivity> mActivitys = AppManager.getAppManager().getActivityStack();
        int length = mActivitys.size();
        for (int i = 0; i < length; i++) {
            if (mActivitys.get(i)!= null && mActivitys.get(i) instanceof WeexActivity&&pageName.equals((((WeexActivity) mActivitys.get(i)).getPageName()))) {
                isOpen=true;
                break;
            }
        }
        if (isOpen) {
            // Relies on finishActivity changing currentActivity; the loop stops only when the
            // named page is current or no activity remains.
            while (AppManager.getAppManager().currentActivity() != null) {
                if(AppManager.getAppManager().currentActivity() instanceof WeexActivity){
                    if (pageName.equals((((WeexActivity) AppManager.getAppManager().currentActivity()).getPageName()))) {
                        break;
                    }else {
                        AppManager.getAppManager().finishActivity(AppManager.getAppManager().currentActivity());
                    }
                }else {
                    AppManager.getAppManager().finishActivity(AppManager.getAppManager().currentActivity());
                }

            }
        }

        Map<String,Boolean> callBackData=new HashMap<>();
        callBackData.put("isOpen",isOpen);
        callBack.invokeAndKeepAlive(callBackData);
    }

    public static void startWeexActivity(String pageName,boolean lightStatusBar){
        String preFix= (String) SharedPreferenceUtil.get("prefix_weex_url","");
        String dataUrl;
        if (TextUtils.isEmpty(preFix)){
            dataUrl= "file://assets/js/" + pageName + ".js";
        }else {
            dataUrl=preFix +pageName+".js";
        }
        Intent intent=new Intent(AppManager.getAppManager().currentActivity(), WeexActivity.class);
        Uri uri=Uri.parse(dataUrl);
        intent.putExtra("lightStatusBar",lightStatusBar);
        if (dataUrl.contains("main")){//带main.js则需要处理回退键
            intent.putExtra("needFinishApp",true);
        }

        intent.setData(uri);
        AppManager.getAppManager().currentActivity().startActivity(intent);

    }

    /**
     * Both values are read into finals first because clear runs as soon as the switch ends,
     * possibly before the cache callbacks fire. Unknown types and an empty or undefined token
     * still end with the push cleared.
     */
    public static void startCacheEvent(){
        final String pushType=getPushType();
        final String pushObj=getPushObj();
        if(!TextUtils.isEmpty(pushType)){
            //通知展示
            switch (pushType){
                case "PUSH_SUB_001":
                    WXCacheUtil.getCache("token", new WXCacheUtil.CacheCall() {
                        @Override
                        public void result(String data) {
                            if(!TextUtils.isEmpty(data)&&!"undefined".equals(data)){

                                finishActivityStillOrOpen("main", new JSCallback() {
                                    @Override
                                    public void invokeAndKeepAlive(final Object data) {
                                        // Only continues when a result map arrived; pushSubId is
                                        // written to the Weex cache before either branch runs.
                                        if (data!=null){
                                            WXCacheUtil.setCache("pushSubId", pushObj, new WXCacheUtil.CacheCall() {
                                                @Override
                                                public void result(String cacheResult) {
                                                    HashMap<String, Boolean> dataMap= (HashMap<String, Boolean>) data;
                                                    // If main was already in the stack it is now the
                                                    // current activity and gets updateEvent directly;
                                                    // the else branch writes pushType to the cache and
                                                    // starts main only after that write reports back.
                                                    if (dataMap!=null&&dataMap.get("isOpen")) {
                                                        if ( AppManager.getAppManager().currentActivity() instanceof WeexActivity) {
                                                            ((WeexActivity) AppManager.getAppManager().currentActivity()).updateEvent(pushType);
                                                        }
                                                    } else {//新建首页，需要先设置缓存
                                                        WXCacheUtil.setCache("pushType", pushType, new WXCacheUtil.CacheCall() {
                                                            @Override
                                                            public void result(String data) {
                                                                startWeexActivity("main", true);
                                                            }
                                                        });

                                                    }
                                                }
                                            });

                                        }

                                    }

                                    @Override
                                    public void invoke(Object o) {

                                    }
                                });

                            }

                        }
                    });
                    break;
                default:
                    break;
            }
            clear();
        }
    }

    /**
     * Resets both preferences to empty strings, which startCacheEvent treats as no pending push.
     */
    public static void clear(){
        setPushType("");
        setPushObj("");
    }
}
