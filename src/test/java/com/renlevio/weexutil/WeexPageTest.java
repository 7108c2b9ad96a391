package com.renlevio.weexutil;

import static com.renlevio.weexutil.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.renlevio.netutil.rxbus.Event;
import com.renlevio.netutil.rxbus.RxBus;
import com.renlevio.util.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeexPageTest {
    static final String AD = "https://h/hytoubt-h5/index.html#/?token=t";

    @Before
    public void setUp() {
        reset();
    }

    static boolean light(Activity a) {
        return (a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void opensFromUriOrPageNameWithTitleAndToolbar() {
        WeexActivity a = open(new Intent().setData(android.net.Uri.parse("file://x/js/news.js")).putExtra("lightStatusBar", true));
        assertEquals("news.js", a.toolbarTitle.getText().toString());
        assertEquals(View.VISIBLE, a.getToolbar().getVisibility());
        assertTrue(light(a));

        SharedPreferenceUtil.put("prefix_weex_url", "http://h/js/");
        a = open(new Intent().putExtra("pageName", "detail").putExtra("showToolBar", false)
                .putExtra("optionsJsonString", "{\"id\":\"7\"}"));
        assertEquals("http://h/js/detail.js", a.getWeexUtil().getWXSDKInstance().getBundleUrl());
        assertEquals("7", a.getWeexUtil().getWXSDKInstance().getOptions().get("id"));
        assertEquals("detail", a.toolbarTitle.getText().toString());
        assertEquals(View.GONE, a.getToolbar().getVisibility());
        assertFalse(light(a));

        a = open(new Intent().setData(android.net.Uri.parse("http://h/js/news.js")).putExtra("pageTitle", "News"));
        assertEquals("news", a.getPageName());
        assertEquals("News", a.toolbarTitle.getText().toString());
    }

    @Test
    public void backClosesPageAndMainPageNeedsTwo() {
        WeexActivity main = open(new Intent().setData(android.net.Uri.parse("file://assets/js/main.js")).putExtra("needFinishApp", true));
        WeexActivity a = open("file://assets/js/detail.js");
        List<Object> back = listen(a, "androidback");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("[{data=back}]", back.toString());
        assertTrue(a.isFinishing());

        a = open("file://assets/js/detail.js");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("请再按一次Back键退出!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing() || a.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing() && a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void resumePayCallbackAndResultsReachThePage() {
        ActivityController<WeexActivity> c = Robolectric.buildActivity(WeexActivity.class,
                new Intent().setData(android.net.Uri.parse("file://assets/js/pay.js"))).setup();
        List<Object> resumed = listen(c.get(), "onResume"), paid = listen(c.get(), "payCallBack");
        c.pause().resume();
        RxBus.getInstance().post(new Event(WeexActivity.PAY_CALLBACK, "ok"));
        RxBus.getInstance().post(new Event(1, "other"));
        idle();
        assertEquals("[{data=onresume}]", resumed.toString());
        assertEquals("[{data=ok}]", paid.toString());

        c.get().getWeexUtil().getWXSDKInstance().getModule("qrcode");
        shadowOf(c.get()).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("取消扫描", ShadowToast.getTextOfLatestToast());
    }

    static Intent ad(String content, String way) {
        open(new Intent().setData(android.net.Uri.parse("file://assets/js/main.js"))
                .putExtra("adContent", content).putExtra("adOpenWay", way));
        idle();
        return next();
    }

    @Test
    public void adOpenWays() {
        Intent i = ad(AD, "1");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(AD, i.getDataString());

        i = ad(AD, "2");
        assertEquals("com.vallatix.elt.activity.WebActivity", i.getComponent().getClassName());
        assertEquals(AD, i.getStringExtra("url"));
        assertNull(ad("https://h/other", "2"));

        SharedPreferenceUtil.put("prefix_weex_url", "file://assets/js/");
        assertEquals("file://assets/js/protocol.js", ad(AD, "3").getDataString());
        assertEquals(AD, cache("webInfo"));
    }
}
