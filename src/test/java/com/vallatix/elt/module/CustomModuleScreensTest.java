/*
 * Checks the custom module calls that open other screens: the plain and pay web pages, the system
 * browser, the video player and customer service. open(type, method, args) has the host page call
 * the method and builds the started activity from the intent it started. web, history and click
 * reach into that screen's WebView to feed it titles, links and back history.
 */
package com.vallatix.elt.module;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.*;
import android.widget.TextView;
import cn.jzvd.Jzvd;
import com.m7.imkfsdk.KfStartHelper;
import com.renlevio.netutil.rxbus.*;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.*;
import com.vallatix.elt.R;
import com.vallatix.elt.activity.*;
import com.vallatix.elt.widgets.CustomJzvd;
import com.vallatix.elt.widgets.jsbridge.BridgeWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import java.util.*;

public class CustomModuleScreensTest extends WeexTestBase {
    /**
     * Base of every page URL used here; a.html, b.html, pay.html and v.mp4 are resolved against
     * it.
     */
    static final String L = "http://127.0.0.1:8080/";
    /**
     * As a field initialiser, this gives each test its own main page, because JUnit makes a new
     * instance per test.
     */
    final WeexActivity host = open(JS + "main.js");

    void custom(String method, Object... args) {
        call(host, "custom", method, args);
        // Lets the work the call posted run before the test looks at what started.
        idle(0);
    }

    /** The page calls the module method; the screen it starts is set up from that intent. */
    <T extends Activity> ActivityController<T> open(Class<T> type, String method, Object... args) {
        custom(method, args);
        Intent next = next();
        // Fails when the call started some other screen, before any controller is built.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the screen through create, start and resume before the tests read its
        // loads and views.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The system WebView the X5 view falls back to here. */
    static WebView web(Activity a) {
        return (WebView) ((BridgeWebView) a.findViewById(R.id.wv)).getView();
    }

    /** Two pages visited, so there is a page to go back to. */
    static void history(WebView v) {
        // Two entries give the WebView a page to go back to.
        shadowOf(v).pushEntryToHistory(L + "a.html");
        shadowOf(v).pushEntryToHistory(L + "b.html");
    }

    /** A link clicked in the page: true when the app took it over. */
    static boolean click(WebView v, String url) {
        // Calls the WebViewClient the screen installed directly, the way a link click would reach
        // it.
        return shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url);
    }

    @Test
    public void goWebLoadsUrl() {
        WebView v = web(open(WebV2Activity.class, "goWeb", L + "a.html").get());
        assertEquals(L + "a.html", shadowOf(v).getLastLoadedUrl());
    }

    @Test
    public void webTitleLinksAndBack() {
        WebV2Activity w = open(WebV2Activity.class, "goWeb", L + "a.html").get();
        WebView v = web(w);
        WebChromeClient chrome = shadowOf(v).getWebChromeClient();
        TextView title = w.findViewById(R.id.tv_title);
        chrome.onReceivedTitle(v, "Page");
        assertEquals("Page", title.getText().toString());
        // An empty title, a URL and an address with a port each show the fixed fallback title
        // instead of the page's own.
        for (String t : new String[]{"", L + "a.html", "203.0.113.10:18088/x"}) {
            chrome.onReceivedTitle(v, t);
            assertEquals("内容浏览", title.getText().toString());
        }
        // http links are taken over and loaded in the same view.
        assertTrue(click(v, L + "b.html"));
        assertEquals(L + "b.html", shadowOf(v).getLastLoadedUrl());
        // Other schemes go to the system as ACTION_VIEW; by default the shadow lets the start
        // through even with no app to take it.
        assertTrue(click(v, "alipays://pay"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("alipays://pay", view.getDataString());
        // With checkActivities on, a start with no resolving activity fails, and the page shows an
        // install dialog instead.
        shadowOf(w.getApplication()).checkActivities(true);
        assertTrue(click(v, "alipays://pay"));
        Dialog install = dialog();
        assertTrue(install.isShowing());
        assertEquals("未检测到支付宝客户端，请安装后重试。", ((TextView) install.findViewById(android.R.id.message)).getText().toString());

        history(v);
        // With history, the back press goes back once and keeps the screen.
        w.onBackPressed();
        assertEquals(1, shadowOf(v).getGoBackInvocations());
        assertFalse(w.isFinishing());
        // The title bar's back button closes the screen even with history left.
        w.findViewById(R.id.iv_back).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    public void goPayWebLoadsPayPage() {
        WebActivity w = open(WebActivity.class, "goPayWeb", L + "pay.html").get();
        // goPayWeb starts the screen with isPayUrl true.
        assertTrue(w.getIntent().getBooleanExtra("isPayUrl", false));
        assertEquals(L + "pay.html", shadowOf(web(w)).getLastLoadedUrl());
    }

    @Test
    public void payPageLinksAndBack() {
        List<Event> events = new ArrayList<>();
        RxBus.getInstance().addSubscription(this, events::add);
        WebActivity w = open(WebActivity.class, "goPayWeb", L + "pay.html").get();
        WebView v = web(w);
        // Unlike the plain web screen, the pay screen lets http links load in the WebView itself.
        assertFalse(click(v, L + "next.html"));
        // A weixin link is taken over either way; with nothing to resolve it, nothing is started.
        assertTrue(click(v, "weixin://pay"));
        assertNull(next());
        Intent wx = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://pay"));
        // Registering a resolver makes the same link start ACTION_VIEW with its URI.
        shadowOf(w.getPackageManager()).addResolveInfoForIntent(wx, new ResolveInfo());
        assertTrue(click(v, "weixin://pay"));
        assertEquals(wx.getData(), next().getData());

        // A link under SplashActivity.urlHead ending in failed.html posts a pay result on RxBus
        // and closes the screen; the id and resultCode are read from that event.
        assertTrue(click(v, SplashActivity.urlHead + "failed.html?order=1"));
        idle(0);
        assertEquals(123456001, events.get(0).id);
        assertEquals("6001", ((Map<?, ?>) events.get(0).data).get("resultCode"));
        assertTrue(w.isFinishing());

        w = open(WebActivity.class, "goPayWeb", L + "pay.html").get();
        history(web(w));
        // On the pay screen, back closes it even when the WebView has history.
        w.onBackPressed();
        assertTrue(w.isFinishing());
    }

    @Test
    public void openBrowserViewsHttpUrl() {
        custom("openBrowser", "example.com");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com", view.getDataString());
        custom("openBrowser", "");
        assertNull(next());
    }

    @Test
    public void openVideoPlaysAndReleases() {
        ActivityController<VideoActivity> c = open(VideoActivity.class, "openVideo", "Clip", L + "v.mp4");
        CustomJzvd jz = c.get().findViewById(R.id.jz_video);
        assertEquals(L + "v.mp4", jz.jzDataSource.getCurrentUrl().toString());
        assertEquals("Clip", jz.titleTextView.getText().toString());
        // The preparing state shows that playback was begun as the screen came up.
        assertEquals(Jzvd.STATE_PREPARING, jz.state);
        c.pause();
        // Pausing the screen releases the player, leaving no current player.
        assertNull(Jzvd.CURRENT_JZVD);
        jz.backButton.performClick();
        assertTrue(c.get().isFinishing());
    }

    /** Permissions given, the page caches the signed-in user and asks for customer service. */
    void kf(String user) {
        // All three permissions used by customer service are granted, so toKf goes on without
        // asking.
        shadowOf(host.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        WXCacheUtil.setCache("user", user, null);
        custom("toKf");
    }

    @Test
    public void toKfSignsInCachedUser() {
        kf("{\"userId\":\"u1\",\"headImg\":\"h.png\",\"userMobile\":\"138\",\"userName\":\"Ann\",\"nickName\":\"Annie\"}");
        assertEquals("YOUR_KF_ACCESS_ID", KfStartHelper.getLastAccessId());
        assertEquals("Annie", KfStartHelper.getLastUserName());
        assertEquals("u1", KfStartHelper.getLastUserId());
        // The user's headImg is stored under headimg.
        assertEquals("h.png", SharedPreferenceUtil.get("headimg", ""));
    }

    @Test
    public void toKfRefusalsAndNameFallbacks() {
        WXCacheUtil.setCache("user", "{\"userId\":\"u4\",\"userMobile\":\"139\"}", null);
        custom("toKf");
        // No permissions are granted here, so toKf asks, and all three are denied with -1
        // (PERMISSION_DENIED).
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        idle(0);
        assertEquals("权限不足", toast());
        assertNotEquals("u4", KfStartHelper.getLastUserId());
        // A cached 'null' user gets the sign-in prompt instead of service.
        kf("null");
        assertEquals("请先登录", toast());
        assertNotEquals("u4", KfStartHelper.getLastUserId());
        // The name is nickName, then userName when nickName is blank, then userMobile when both
        // are blank or absent. With no headImg, headimg is stored as empty.
        kf("{\"userId\":\"u2\",\"userMobile\":\"138\",\"userName\":\"Ann\",\"nickName\":\" \"}");
        assertEquals("Ann", KfStartHelper.getLastUserName());
        kf("{\"userId\":\"u3\",\"userMobile\":\"138\",\"userName\":\" \"}");
        assertEquals("138", KfStartHelper.getLastUserName());
        assertEquals("", SharedPreferenceUtil.get("headimg", "x"));
    }
}
