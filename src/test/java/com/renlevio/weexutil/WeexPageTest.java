/*
 * Opens WeexActivity pages from intents and checks their title, toolbar visibility and light
 * status bar. Then it checks back-key handling, where a page sends androidback and finishes but
 * the main page asks for a second press before finishing all. It also covers the resume and
 * pay-callback global events, a cancelled scan result, and the three ad open ways.
 */
package com.renlevio.weexutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import com.google.zxing.integration.android.IntentIntegrator;
import com.renlevio.netutil.rxbus.*;
import com.renlevio.util.utils.SharedPreferenceUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import java.util.List;

public class WeexPageTest extends WeexTestBase {
    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    static final String AD = "https://h/hytoubt-h5/index.html#/?token=t";

    static WeexActivity check(Intent i, String title, int toolbar, boolean light) {
        WeexActivity a = open(i);
        assertEquals(title, a.toolbarTitle.getText().toString());
        assertEquals(toolbar, a.getToolbar().getVisibility());
        // The light status bar state is read from the SYSTEM_UI_FLAG_LIGHT_STATUS_BAR bit of the
        // decor view's flags.
        assertEquals(light, (a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        return a;
    }

    @Test
    public void opensFromUriOrPageName() {
        // With no pageTitle the title is the last path segment, news.js.
        check(page("http://h/news.js").putExtra("lightStatusBar", true), "news.js", View.VISIBLE, true);
        SharedPreferenceUtil.put("prefix_weex_url", "http://h/");
        check(page("http://h/news.js").putExtra("pageTitle", "News"), "News", View.VISIBLE, false);
        WeexActivity a = check(new Intent().putExtra("pageName", "d").putExtra("showToolBar", false)
                .putExtra("optionsJsonString", "{\"id\":\"7\"}"), "d", View.GONE, false);
        assertEquals("http://h/d.js", weex(a).getBundleUrl());
        assertEquals("7", weex(a).getOptions().get("id"));
    }

    @Test
    public void backClosesPageButMainPageNeedsTwo() {
        WeexActivity main = open(page(JS + "main.js").putExtra("needFinishApp", true)), a = open(JS + "a.js");
        List<Object> back = listen(a, "androidback");
        a.dispatchKeyEvent(BACK);
        assertEquals("[{data=back}]", back.toString());
        assertTrue(a.isFinishing());
        // A second page is opened again to show that the double press finishes every activity, not
        // just main.
        a = open(JS + "a.js");
        main.dispatchKeyEvent(BACK);
        assertEquals("请再按一次Back键退出!", toast());
        assertFalse(main.isFinishing() || a.isFinishing());
        main.dispatchKeyEvent(BACK);
        assertTrue(main.isFinishing() && a.isFinishing());
    }

    @Test
    public void resumePayCallbackAndResultsReachThePage() {
        ActivityController<WeexActivity> c = Robolectric.buildActivity(WeexActivity.class, page(JS + "p.js")).setup();
        List<Object> resumed = listen(c.get(), "onResume"), paid = listen(c.get(), "payCallBack");
        c.pause().resume();
        RxBus.getInstance().post(new Event(WeexActivity.PAY_CALLBACK, "ok"));
        // An event with another code must not reach payCallBack, which gets only ok.
        RxBus.getInstance().post(new Event(1, "other"));
        idle(0);
        assertEquals("[{data=onresume}]", resumed.toString());
        assertEquals("[{data=ok}]", paid.toString());
        weex(c.get()).getModule("qrcode");
        // The qrcode module is fetched first, then a result with code 0 and no data is delivered,
        // which shows a toast.
        shadowOf(c.get()).callOnActivityResult(IntentIntegrator.REQUEST_CODE, 0, null);
        assertEquals("取消扫描", toast());
    }

    static Intent ad(String content, String way) {
        open(page(JS + "main.js").putExtra("adContent", content).putExtra("adOpenWay", way));
        idle(0);
        // Null when the ad starts no activity.
        return next();
    }

    @Test
    public void adOpenWays() {
        Intent i = ad(AD, "1");
        assertEquals(Intent.ACTION_VIEW + " " + AD, i.getAction() + " " + i.getDataString());
        i = ad(AD, "2");
        assertEquals("com.vallatix.elt.activity.WebActivity", i.getComponent().getClassName());
        assertEquals(AD, i.getStringExtra("url"));
        // Way 2 with a URL not of the AD form starts nothing.
        assertNull(ad("https://h/other", "2"));
        SharedPreferenceUtil.put("prefix_weex_url", JS);
        // Way 3 opens protocol.js under the stored prefix and saves the ad URL under webInfo.
        assertEquals(JS + "protocol.js", ad(AD, "3").getDataString());
        assertEquals(AD, cache("webInfo"));
    }
}
