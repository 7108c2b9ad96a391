package com.vallatix.elt.jpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.WXCacheUtil;
import com.renlevio.weexutil.WeexActivity;
import com.renlevio.weexutil.WeexTestBase;
import com.vallatix.elt.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushTest extends WeexTestBase {
    static final String JS = "file://assets/js/", PUSH = "{\"type\":\"PUSH_SUB_001\",\"subId\":\"7\"}";

    /** A notification is shown, then opened with these extras. */
    static NotificationManager push(String extras) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        idle(0);
        return nm;
    }

    @Test
    public void withoutPagesStartsSplashAndKeepsPush() {
        assertEquals(0, shadowOf(push(PUSH)).size());
        Intent i = next();
        assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("PUSH_SUB_001", JPushEvent.getPushType());
        assertEquals("7", JPushEvent.getPushObj());

        assertEquals(0, shadowOf(push("PUSH_SUB_001")).size());
        assertEquals("", JPushEvent.getPushType() + JPushEvent.getPushObj());
        assertNull(next());
    }

    @Test
    public void openMainPageGetsUpdateEvent() {
        SharedPreferenceUtil.put("prefix_weex_url", JS);
        WXCacheUtil.setCache("token", "t", null);
        WeexActivity main = open(JS + "main.js"), a = open(JS + "a.js");
        List<Object> got = listen(main, "updateEvent");
        push(PUSH);
        assertEquals("[{data=PUSH_SUB_001}]", got.toString());
        assertTrue(a.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals("7", cache("pushSubId"));
        assertEquals("", JPushEvent.getPushType());
        assertNull(next());
    }

    @Test
    public void withoutMainPageCachesPushAndOpensIt() {
        SharedPreferenceUtil.put("prefix_weex_url", JS);
        WeexActivity a = open(JS + "a.js");
        push(PUSH);
        assertNull(next());
        assertFalse(a.isFinishing());

        WXCacheUtil.setCache("token", "t", null);
        push(PUSH);
        Intent i = next();
        assertEquals(JS + "main.js", i.getDataString());
        assertTrue(i.getBooleanExtra("needFinishApp", false));
        assertEquals("PUSH_SUB_001", cache("pushType"));
        assertEquals("7", cache("pushSubId"));
    }
}
