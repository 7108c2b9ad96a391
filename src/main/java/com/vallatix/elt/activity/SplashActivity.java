/*
 * Runs the launch screen: it decodes a cached ad, shows a protocol dialog on a first launch, and
 * after a 1.5 s delay routes either to the ad screen or to the main Weex page. initView decides
 * whether delayEvent runs at once or only after the dialog's confirm button. delayEvent reads the
 * "isFirst" preference again when the delay ends, so a first launch goes straight to main.js and
 * clears the flag. onWindowFocusChanged gives the Weex engine a usable screen height scaled to a
 * 750-unit width, using the navigation bar helpers below.
 */
package com.vallatix.elt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.renlevio.base.BaseActivity;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.viewutils.imageutil.ScreenUtils;
import com.renlevio.weexutil.WeexActivity;
import com.vallatix.elt.APP;
import com.vallatix.elt.R;
import com.vallatix.elt.bean.AdsBean;
import com.renlevio.weexutil.WXCacheUtil;
import com.vallatix.elt.widgets.CustomProtocolDialog;
import com.taobao.weex.WXSDKEngine;

import java.util.HashMap;

public class SplashActivity extends BaseActivity {

    /**
     * Prefix for Weex bundles packaged under the app's assets; startWeexActivity receives this
     * prefix followed by a file name.
     */
    public static final String distHead = "file://assets/js/";
    public static final String urlHead_TEST = "http://203.0.113.10:18088/";
    public static final String urlHead_PRO = "http://203.0.113.10:18088/";
    /**
     * Base URL picked by the build's debug flag; WebActivity compares page URLs against it.
     */
    public static final String urlHead = APP.DEBUG_MODE ? urlHead_TEST : urlHead_PRO;

    @BindView(R.id.iv_bg)
    ImageView imageView;

    private Gson mGson;
    /**
     * Ad data decoded from the "ads" preference string; stays null when nothing is cached, and a
     * null value makes delayEvent skip the ad screen.
     */
    private AdsBean ads = null;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void bindView() {

    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        mGson = new Gson();
        new HashMap<>().put("terminalType", "Android");

        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("platType", "1");
        //从缓存中读取广告数据
        String adsStr = (String) SharedPreferenceUtil.get("ads", "");
        // An empty stored string means no cached ad, so JSON parsing is skipped.
        if (!TextUtils.isEmpty(adsStr)) {
            ads = new Gson().fromJson(adsStr, AdsBean.class);
        }
        //设置白底状态栏黑色
        setStatusBarLightModel();
        // isFirst is stored false only once the protocol is confirmed (in delayEvent), so a launch
        // closed with the dialog unanswered asks again.
        if ((boolean) SharedPreferenceUtil.get("isFirst", true)) {
            SplashActivity activity = this;
            CustomProtocolDialog customDialog = new CustomProtocolDialog(SplashActivity.this, v -> {
                if (v.getId() == R.id.tv_cancel) {
                    // Cancel removes the flag rather than storing false, so the next launch reads
                    // the default true and shows the dialog again.
                    SharedPreferenceUtil.remove("isFirst");
                    activity.finish();
                } else if (v.getId() == R.id.tv_update) {
                    SharedPreferenceUtil.put("isConfirmProtocol", true);
                    activity.delayEvent();
                }
            });
            // The dialog cannot be dismissed by the back key or an outside tap, so one of its two
            // buttons must decide the flow.
            customDialog.setCancelable(false);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        } else {
            delayEvent();
        }
    }

    /**
     * Posts the routing step on the background image view, to run 1500 ms later on the UI thread.
     * The first-launch check happens again at that point. The confirm path from the dialog never
     * stores isFirst, so it reaches the main.js branch and sets the flag there.
     */
    private void delayEvent() {
        //加载初始化
        imageView.postDelayed(new Runnable() {
            public void run() {
                //初次安装进入
                if ((boolean) SharedPreferenceUtil.get("isFirst", true)) {
                    // Storing false here is what ends first-launch handling; later launches take
                    // the ad or token branch.
                    SharedPreferenceUtil.put("isFirst", false);
                    startWeexActivity(distHead + "main.js");
                    SplashActivity.this.finish();
                } else {
                    if (ads != null) {
                        // The AdsBean goes into the intent as an extra, so it must be Serializable
                        // or Parcelable for this overload to exist.
                        Intent intent = new Intent(SplashActivity.this, AdsActivity.class);
                        intent.putExtra("ads", ads);
                        startActivity(intent);
                        SplashActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        SplashActivity.this.finish();
                    } else {
                        // The cached token is read only to wait for the cache callback; main.js
                        // opens whatever value comes back.
                        WXCacheUtil.getCache("token", new WXCacheUtil.CacheCall() {
                            @Override
                            public void result(String token) {
                                //跳转到首页
                                startWeexActivity(distHead + "main.js");
                                SplashActivity.this.finish();
                            }
                        });
                    }
                }
            }
        }, 1500);
    }

    /**
     * 打开Weex页面的Activity
     *
     * @param url Weex页面的url
     */
    public void startWeexActivity(String url) {
        // Splits on a literal question mark so the query string is dropped before the directory
        // part is taken.
        String regex = "\\?";
        String[] result = url.split(regex);
        SharedPreferenceUtil.put("prefix_weex_url", result[0].substring(0, result[0].lastIndexOf("/") + 1));
        Intent intent = new Intent(this, WeexActivity.class);
        Uri uri = Uri.parse(url);
        intent.putExtra("lightStatusBar", true);
        // Any URL containing "main" anywhere, including in its query, gets the needFinishApp
        // extra.
        if (url.contains("main")) {
            intent.putExtra("needFinishApp", true);
        }
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutResId() {

        return R.layout.activity_splash;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The height leaves out the navigation bar when one is found, then is scaled so the width
        // maps to 750 units. Example: 1080x1920 with a 126 px bar gives (1920-126)*750/1080 = 1245
        // after integer division.
        int mDisplayHeight = ScreenUtils.getScreenHeight(this);
        int mDisplayWidth = ScreenUtils.getScreenWith(this);
        WXSDKEngine.addCustomOptions("customDeviceHeight",
                String.valueOf((isNavigationBarExist() ? mDisplayHeight -
                        getNavigationHeight(this) : mDisplayHeight) * 750 / mDisplayWidth));
    }


    /**
     * Reads the platform's navigation_bar_height dimension by name and returns 0 for a null
     * context or when that resource is not found. The value is the configured height whether or
     * not a bar is on screen, which is why onWindowFocusChanged checks isNavigationBarExist first.
     */
    public static int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources rs = context.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        int navBarHeight = 0;
        if (id > 0) {
            navBarHeight = rs.getDimensionPixelSize(id);
        }
        return navBarHeight;
    }

    private static final String NAVIGATION = "navigationBarBackground";

    /**
     * Detects a navigation bar by looking for a decor-view child whose id resource is named
     * navigationBarBackground; it returns false when no child matches.
     */
    public boolean isNavigationBarExist() {
        ViewGroup vp = (ViewGroup) getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Children without an id are skipped because they have no resource entry
                // name to look up.
                if (vp.getChildAt(i).getId() != View.NO_ID &&
                        NAVIGATION.equals(getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

}
