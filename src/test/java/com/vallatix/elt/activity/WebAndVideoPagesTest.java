package com.vallatix.elt.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlevio.manager.AppManager;
import com.renlevio.netutil.rxbus.Event;
import com.renlevio.netutil.rxbus.RxBus;
import com.renlevio.weexutil.WeexActivity;
import com.vallatix.elt.R;
import com.vallatix.elt.widgets.CustomJzvd;
import com.vallatix.elt.widgets.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jzvd.Jzvd;

/** Screens a Weex page opens through the "custom" module: goWeb, goPayWeb, openVideo. */
@RunWith(RobolectricTestRunner.class)
public class WebAndVideoPagesTest {
    private static final String L = "http://127.0.0.1:8080/";
    private final WeexActivity host = Robolectric.buildActivity(WeexActivity.class,
            new Intent().setData(Uri.parse("file://assets/js/main.js"))).setup().get();

    @After
    public void closeAll() {
        AppManager.getAppManager().finishAllActivity();
    }

    /** The page calls the module method; the screen it starts is set up from that intent. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, String method, Object... args) {
        host.getWeexUtil().getWXSDKInstance().callModuleMethod("custom", method, args);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The system WebView the X5 view falls back to, and a link clicked in it. */
    private static WebView web(Activity a) {
        return (WebView) ((BridgeWebView) a.findViewById(R.id.wv)).getView();
    }

    private static boolean click(WebView v, String url) {
        return shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url);
    }

    @Test
    public void goWebLoadsUrl() {
        WebView v = web(open(WebV2Activity.class, "goWeb", L + "a.html").get());
        assertEquals(L + "a.html", shadowOf(v).getLastLoadedUrl());
    }

    @Test
    public void webTitleAndBack() {
        WebV2Activity w = open(WebV2Activity.class, "goWeb", L + "a.html").get();
        WebView v = web(w);
        WebChromeClient chrome = shadowOf(v).getWebChromeClient();
        TextView title = w.findViewById(R.id.tv_title);
        chrome.onReceivedTitle(v, "Page");
        assertEquals("Page", title.getText().toString());
        for (String t : new String[]{"", L + "a.html", "203.0.113.10:18088/x"}) {
            chrome.onReceivedTitle(v, t);
            assertEquals("内容浏览", title.getText().toString());
        }
        shadowOf(v).pushEntryToHistory(L + "a.html");
        shadowOf(v).pushEntryToHistory(L + "b.html");
        w.onBackPressed();
        assertEquals(1, shadowOf(v).getGoBackInvocations());
        assertFalse(w.isFinishing());
        w.findViewById(R.id.iv_back).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void webLinks() {
        WebV2Activity w = open(WebV2Activity.class, "goWeb", L + "a.html").get();
        WebView v = web(w);
        assertTrue(click(v, L + "b.html"));
        assertEquals(L + "b.html", shadowOf(v).getLastLoadedUrl());
        assertTrue(click(v, "alipays://platformapi/startapp"));
        Intent view = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("alipays://platformapi/startapp", view.getDataString());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(click(v, "alipays://platformapi/startapp"));
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install.isShowing());
        assertEquals("未检测到支付宝客户端，请安装后重试。",
                ((TextView) install.findViewById(android.R.id.message)).getText().toString());
        assertEquals(L + "b.html", shadowOf(v).getLastLoadedUrl());
    }

    @Test
    public void goPayWebLoadsPayPage() {
        Intent i = open(WebActivity.class, "goPayWeb", L + "pay.html").get().getIntent();
        assertTrue(i.getBooleanExtra("isPayUrl", false));
        assertEquals(L + "pay.html", shadowOf(web(AppManager.getAppManager().currentActivity())).getLastLoadedUrl());
    }

    @Test
    public void payPageLinksAndBack() {
        List<Event> events = new ArrayList<>();
        RxBus.getInstance().addSubscription(this, events::add);
        WebActivity w = open(WebActivity.class, "goPayWeb", L + "pay.html").get();
        WebView v = web(w);
        assertFalse(click(v, L + "next.html"));
        Intent wx = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://pay"));
        assertTrue(click(v, "weixin://pay"));
        assertNull(shadowOf(w).getNextStartedActivity());
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.tencent.mm";
        app.activityInfo.name = "com.tencent.mm.Pay";
        shadowOf(w.getPackageManager()).addResolveInfoForIntent(wx, app);
        assertTrue(click(v, "weixin://pay"));
        assertEquals(wx.getData(), shadowOf(w).getNextStartedActivity().getData());
        assertFalse(w.isFinishing());

        assertTrue(click(v, SplashActivity.urlHead + "failed.html?order=1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(123456001, events.get(0).id);
        assertEquals("6001", ((Map<?, ?>) events.get(0).data).get("resultCode"));
        assertTrue(w.isFinishing());

        WebActivity w2 = open(WebActivity.class, "goPayWeb", L + "pay.html").get();
        shadowOf(web(w2)).pushEntryToHistory(L + "a.html");
        shadowOf(web(w2)).pushEntryToHistory(L + "b.html");
        w2.onBackPressed();
        assertTrue(w2.isFinishing());
    }

    @Test
    public void openVideoPlaysAndReleases() {
        ActivityController<VideoActivity> c = open(VideoActivity.class, "openVideo", "Clip", L + "v.mp4");
        CustomJzvd jz = c.get().findViewById(R.id.jz_video);
        assertEquals(L + "v.mp4", jz.jzDataSource.getCurrentUrl().toString());
        assertEquals("Clip", jz.titleTextView.getText().toString());
        assertSame(jz, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_PREPARING, jz.state);
        c.pause();
        assertNull(Jzvd.CURRENT_JZVD);
        jz.backButton.performClick();
        assertTrue(c.get().isFinishing());
    }
}
