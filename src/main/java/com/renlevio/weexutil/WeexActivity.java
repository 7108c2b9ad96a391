/*
 * Hosts one Weex page in an activity, loading it either from the intent's data URI or from a
 * "pageName" extra with options parsed from JSON. Intent extras also drive the toolbar, the status
 * bar, an optional ad redirect and whether Back exits the app. initData parses the options,
 * initView finds the container and subscribes to the RxBus, and bindView builds the WeexUtil from
 * both, so bindView depends on those two having run first. Lifecycle callbacks and activity
 * results are passed on to the page as global events or to WeexUtil, and onDestroy tears the page
 * down.
 */
package com.renlevio.weexutil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renlevio.base.BaseActivity;
import com.renlevio.manager.AppManager;
import com.renlevio.netutil.rxbus.Event;
import com.renlevio.netutil.rxbus.RxBus;
import com.renlevio.statusbar.AndroidBug;
import com.renlevio.util.utils.LogUtil;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.util.utils.ToastUtil;
import com.renlevio.util.utils.Utils;
import com.taobao.weex.ui.view.WXScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class WeexActivity extends BaseActivity {
    Uri uri;
    private long lastEventTime;
    /**
     * Window in milliseconds within which a second Back press exits the app.
     */
    private static int TIME_TO_WAIT = 3000;
    private FrameLayout viewGroup;
    private WeexUtil weexUtil;
    private boolean showToolBar;
    private String pageTitle;
    private String pageName;
    private boolean needFinishApp;
    private boolean lightStatusBar;
    private boolean needAssist;
    private WXScrollView scrollView;
    /**
     * Page options parsed from optionsJsonString; they stay null when that extra is absent and are
     * then passed to WeexUtil as null.
     */
    private Map<String, Object> options;
    private String optionsJsonString;
    /**
     * Event ids on the RxBus: PAY_CALLBACK is received in initView and forwarded to the page, and
     * START_JSPUSHEVENT is posted from bindView.
     */
    public static final int PAY_CALLBACK = 123456001;
    public static final int START_JSPUSHEVENT = 123456002;



    @Override
    protected void bindView() {
        uri = getIntent().getData();
        if (uri != null) {
            LogUtil.e("---------->" + uri.toString());
            pageName = WeexActivity.this.getPageNameFromUrl(uri.toString());
            weexUtil = new WeexUtil(uri.toString(), viewGroup, WeexActivity.this);
        } else {
            // Without a data URI the page is named by the extra; an empty name shows a toast and
            // leaves weexUtil null, so every later use of it checks for null.
            pageName=getIntent().getStringExtra("pageName");
            if(TextUtils.isEmpty(pageName)){
                ToastUtil.showMessage("页面路劲不能为空");
                return;
            }
            weexUtil=new WeexUtil(pageName,options,viewGroup,WeexActivity.this);
        }

        setToolBar();
        uploadAnchorMarkData();
        // needFinishApp is read inside setToolBar, so this post must come after that call.
        if (needFinishApp) RxBus.getInstance().post(new Event(START_JSPUSHEVENT, pageName));


    }

    public WeexUtil getWeexUtil() {
        return weexUtil;
    }

    public String getPageNameFromUrl(String url) {

        // Strips the stored URL prefix and every ".js" from the URL; for example, prefix "P/" and
        // URL "P/home.js" give "home". With no stored prefix the name is empty.
        String prefix = (String) SharedPreferenceUtil.get("prefix_weex_url", "");
        if (TextUtils.isEmpty(prefix)) return "";
        return url.replace(prefix, "").replace(".js", "");
    }

    /**
     * 获得页面名称
     */
    public String getPageName() {
        return pageName;
    }

    /**
     * 更新页面事件
     */
    public void updateEvent(String data) {
        weexUtil.fireGlobalEvent(data, "updateEvent", false);
    }

    private void setToolBar() {
        pageTitle = getIntent().getStringExtra("pageTitle");
        // The title falls back from the pageTitle extra to pageName and then to the last path
        // segment of the URI; with pageName "home" and no title extra, the title is "home".
        setTitle(TextUtils.isEmpty(pageTitle) ? (TextUtils.isEmpty(pageName) ? uri.getLastPathSegment() : pageName) : pageTitle);
        showToolBar = getIntent().getBooleanExtra("showToolBar", true);

        // Visibility is applied only when a toolbar is present.
        if(getToolbar()!=null){
            getToolbar().setVisibility(showToolBar ? View.VISIBLE : View.GONE);
        }

        lightStatusBar = getIntent().getBooleanExtra("lightStatusBar", false);
        needFinishApp = getIntent().getBooleanExtra("needFinishApp", false);
        if (lightStatusBar) {
            setStatusBarLightModel();//白色背景下设置字体深色
        }
        String adContent = getIntent().getStringExtra("adContent");
        String adOpenWay = getIntent().getStringExtra("adOpenWay");
        // The ad redirect needs both extras; adOpenWay "1" opens adContent with the system VIEW
        // action, "2" and "3" are handled below, and any other value does nothing.
        if (TextUtils.isEmpty(adContent) || TextUtils.isEmpty(adOpenWay)) return;
        if ("1".equals(adOpenWay)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(adContent);
            intent.setData(content_url);
            startActivity(intent);
        } else if ("2".equals(adOpenWay)) {
            LogUtil.e("ad="+adContent);
            // Only content containing this marker is opened; the web activity class is looked up
            // by name at runtime, so if the class is not in the app, the redirect is skipped after
            // printing a stack trace.
            if (adContent.contains("hytoubt-h5/index.html#/?token=")) {
                try {
                    Class<?> webActivityClass = Class.forName("com.vallatix.elt.activity.WebActivity");
                    Intent intent = new Intent(AppManager.getAppManager().currentActivity(), webActivityClass);
                    intent.putExtra("url", adContent);
                    intent.putExtra("isPayUrl", false);
                    startActivity(intent);
                    overridePendingTransition(com.renlevio.base.R.anim.in_from_right, com.renlevio.base.R.anim.out_to_left);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }else if("3".equals(adOpenWay)){
            // The protocol page is opened only inside the callback of the cache call that takes
            // adContent under the key "webInfo".
            WXCacheUtil.setCache("webInfo", adContent, new WXCacheUtil.CacheCall() {
                @Override
                public void result(String response) {
                    Intent intent = new Intent(WeexActivity.this, WeexActivity.class);
                    String prefix = (String) SharedPreferenceUtil.get("prefix_weex_url", "");
                    // The page URL is the stored prefix plus "protocol.js" with a light status
                    // bar; other extras keep their defaults, so the toolbar shows and Back does
                    // not exit the app.
                    Uri uri=Uri.parse(prefix+"protocol.js");
                    intent.putExtra("lightStatusBar",true);
                    intent.setData(uri);
                    startActivity(intent);
                    overridePendingTransition(com.renlevio.base.R.anim.in_from_right, com.renlevio.base.R.anim.out_to_left);
                }
            });


        }


    }

    @Override
    protected void initView() {
        viewGroup = (FrameLayout) findViewById(R.id.weex_group);
        // A payment result can arrive before the page exists, or when bindView returned without
        // one, hence the null check.
        RxBus.getInstance().addSubscription(this, new Action1<Event>() {

            @Override
            public void call(final Event event) {
                if (event.id == PAY_CALLBACK && weexUtil != null) {
                    weexUtil.fireGlobalEvent(event.data, "payCallBack", false);
                }
            }
        });
    }

    /**
     * 读取传递的参数
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // AndroidBug.assistActivity is applied unless the needAssist extra is false.
        needAssist = getIntent().getBooleanExtra("needAssist", true);
        if (needAssist) {
            AndroidBug.assistActivity(this, this);
        }
        optionsJsonString = getIntent().getStringExtra("optionsJsonString");
        if (optionsJsonString != null) {
            options = Utils.jsonToMap(optionsJsonString);
        }
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.activity_weex;
    }

    @Override
    public void onBackKeyClick() {
        System.out.println("--------onBackKeyClick--------" + needFinishApp);
        // The page is told about every Back press, even when that press then exits the app or
        // finishes the activity.
        if (weexUtil != null) {
            weexUtil.fireGlobalEvent("back", "androidback", false);
        }
        if (needFinishApp) {
            long currentTime = System.currentTimeMillis();
            // lastEventTime starts at 0, so the first press always shows the toast; presses at
            // 10000 ms and 12000 ms are 2000 ms apart, within 3000, so the second press finishes
            // all activities and kills the process.
            if ((currentTime - lastEventTime) > TIME_TO_WAIT) {
                ToastUtil.showMessage("请再按一次Back键退出!");
                lastEventTime = currentTime;
            } else {
                AppManager.getAppManager().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                Runtime.getRuntime().gc();
            }
        } else {
            super.onBackKeyClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (weexUtil != null) {
            weexUtil.fireGlobalEvent("onresume", "onResume", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weexUtil != null)
            weexUtil.destroy();

        // The views are removed and the reference dropped after the page is destroyed, so the
        // container holds no Weex views.
        if (viewGroup != null) viewGroup.removeAllViews();
        viewGroup = null;
    }

    @Override
    public void call(Object text) {
        super.call(text);
    }


    private void getScrollerView(View view) {
        // Keeps the first WXScrollView in depth-first order; if there is none, scrollView keeps
        // its previous value.
        List<View> allChildViews = getAllChildViews(view);
        for (int i = 0; i < allChildViews.size(); i++) {
            if (allChildViews.get(i) instanceof WXScrollView) {
                scrollView = ((WXScrollView) allChildViews.get(i));
                return;
            }
        }
    }

    /**
     * Collects all descendants in pre-order, each child before its own children; a view that is
     * not a ViewGroup yields an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach WeexUtil only when a page was created.
        if (weexUtil != null) {
            weexUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void finishOtherWeexActivity(Uri uri) {

    }
    private void uploadAnchorMarkData() {
    }
}
