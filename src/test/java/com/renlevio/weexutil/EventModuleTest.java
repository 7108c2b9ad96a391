/*
 * Calls the event module as page JavaScript would and checks the intents it starts. openView opens
 * a WeexActivity from a query string and stores an anchor mark with the title and a start time,
 * and the Finish and Start variants also finish the caller. openAnyView opens a named class with
 * decoded extras, saveRouterPath stores a path and finishes every page on root, and getFilePath
 * turns a name and extension into an asset URL.
 */
package com.renlevio.weexutil;

import static org.junit.Assert.*;

import android.content.Intent;
import com.renlevio.util.greendao.bean.AnchorMark;
import com.renlevio.util.greendao.utils.DaoManager;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.vallatix.elt.activity.WebActivity;
import org.junit.Test;
import java.text.SimpleDateFormat;

public class EventModuleTest extends WeexTestBase {
    @Test
    public void openViewRecordsMarkAndOpensPage() throws Exception {
        WeexActivity a = open(JS + "a.js");
        call(a, "event", "openView", "pageName=detail&pageTitle=Detail");
        Intent i = next();
        assertEquals(WeexActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("detail/Detail", i.getStringExtra("pageName") + "/" + i.getStringExtra("pageTitle"));
        assertFalse(a.isFinishing());
        AnchorMark m = DaoManager.getInstance().getDaoSession().getAnchorMarkDao().loadAll().get(0);
        assertEquals("Detail", m.getEventName());
        // startTime is stored as yyyy-MM-dd HH:mm:ss text, so it is parsed back and must lie
        // within 5 seconds of now.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(m.getStartTime()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - start) < 5000);

        call(a, "event", "openViewFinish", "pageName=x", true);
        assertEquals("x", next().getStringExtra("pageName"));
        assertTrue(a.isFinishing());
        a = open(JS + "a.js");
        call(a, "event", "openViewStart", "pageName=y");
        assertEquals("y", next().getStringExtra("pageName"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anyViewRouterPathAndFilePath() {
        WeexActivity a = open(JS + "a.js"), b = open(JS + "b.js");
        call(b, "event", "openAnyView", "name=" + WebActivity.class.getName() + "&url=http%3A%2F%2Fh%3Fa%3D1&isPayUrl=true");
        Intent i = next();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://h?a=1", i.getStringExtra("url"));
        assertTrue(i.getBooleanExtra("isPayUrl", false));
        call(b, "event", "openAnyView", "");
        assertEquals("打开页面链接不能为空", toast());
        assertNull(next());

        call(b, "event", "saveRouterPath", "/list");
        assertEquals("/list", SharedPreferenceUtil.get("routerPath", ""));
        assertFalse(a.isFinishing() || b.isFinishing());
        call(b, "event", "saveRouterPath", "/");
        assertTrue(a.isFinishing() && b.isFinishing());

        call(b, "event", "getFilePath", "js/a", "js", cb);
        // An empty extension leaves the name as given, so b.png gets no suffix.
        call(b, "event", "getFilePath", "b.png", "", cb);
        assertEquals("[file:///android_asset/js/a.js, file:///android_asset/b.png]", got.toString());
    }
}
