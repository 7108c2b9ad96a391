package com.renlevio.weexutil;

import static org.junit.Assert.*;

import android.content.Intent;

import com.renlevio.util.greendao.bean.AnchorMark;
import com.renlevio.util.greendao.utils.DaoManager;
import com.renlevio.util.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EventModuleTest extends WeexTestBase {

    @Test
    public void openViewRecordsMarkAndOpensPage() throws Exception {
        WeexActivity a = open("file://assets/js/list.js");
        call(a, "event", "openView", "pageName=detail&pageTitle=Detail");
        Intent i = next();
        assertEquals(WeexActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("detail", i.getStringExtra("pageName"));
        assertEquals("Detail", i.getStringExtra("pageTitle"));
        assertFalse(a.isFinishing());
        AnchorMark m = DaoManager.getInstance().getDaoSession().getAnchorMarkDao().loadAll().get(0);
        assertEquals("Detail", m.getEventName());
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(m.getStartTime()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - start) < 5000);
        assertNull(m.getEndTime());

        call(a, "event", "openViewFinish", "pageName=x", true);
        assertEquals("x", next().getStringExtra("pageName"));
        assertTrue(a.isFinishing());
        a = open("file://assets/js/list.js");
        call(a, "event", "openViewStart", "pageName=y");
        assertEquals("y", next().getStringExtra("pageName"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void openAnyViewPassesExtras() {
        WeexActivity a = open("file://assets/js/list.js");
        call(a, "event", "openAnyView", "name=com.vallatix.elt.activity.WebActivity&url=http%3A%2F%2Fh%3Fa%3D1&isPayUrl=true");
        Intent i = next();
        assertEquals("com.vallatix.elt.activity.WebActivity", i.getComponent().getClassName());
        assertEquals("http://h?a=1", i.getStringExtra("url"));
        assertTrue(i.getBooleanExtra("isPayUrl", false));
        call(a, "event", "openAnyViewFinish", "name=" + WeexActivity.class.getName() + "&showToolBar=false", true);
        assertFalse(next().getBooleanExtra("showToolBar", true));
        assertTrue(a.isFinishing());

        a = open("file://assets/js/list.js");
        call(a, "event", "openAnyView", "");
        assertEquals("打开页面链接不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void routerPathAndFilePath() {
        WeexActivity a = open("file://assets/js/a.js"), b = open("file://assets/js/b.js");
        call(b, "event", "saveRouterPath", "/list");
        assertEquals("/list", SharedPreferenceUtil.get("routerPath", ""));
        assertFalse(a.isFinishing() || b.isFinishing());
        call(b, "event", "saveRouterPath", "/");
        assertTrue(a.isFinishing() && b.isFinishing());

        List<Object> got = new ArrayList<>();
        call(b, "event", "getFilePath", "js/a", "js", into(got));
        call(b, "event", "getFilePath", "img/b.png", "", into(got));
        assertEquals("[file:///android_asset/js/a.js, file:///android_asset/img/b.png]", got.toString());
    }
}
