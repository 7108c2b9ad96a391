/*
 * Checks how an opened push notification is routed, depending on what is open. With no page, the
 * push restarts the app through the splash and is kept in JPushEvent. With pages but no token it
 * is dropped. With a token it opens or updates the main Weex page and writes the push into the
 * Weex cache. push posts a notification and fires the JPush opened broadcast, saved reads the kept
 * push, and coldPush replays a push against a closed app.
 */
package com.vallatix.elt.jpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import cn.jpush.android.api.JPushInterface;
import com.renlevio.manager.AppManager;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.*;
import com.vallatix.elt.activity.SplashActivity;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.util.List;

public class PushTest extends WeexTestBase {
    /**
     * Extras JSON of a push with type PUSH_SUB_001 and subId 7, read back by saved as
     * 'PUSH_SUB_001/7'.
     */
    static final String PUSH = "{\"type\":\"PUSH_SUB_001\",\"subId\":\"7\"}";

    /** Shows a notification, opens it with these extras; answers how many are left. */
    static int push(String extras) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first, so the returned count shows whether opening the push
        // cleared it; 0 is expected wherever it is checked.
        nm.notify(1, new Notification());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // idle(0) runs the receiver's queued work before the count is read.
        idle(0);
        return shadowOf(nm).size();
    }

    static String saved() {
        return JPushEvent.getPushType() + "/" + JPushEvent.getPushObj();
    }

    @Test
    public void withoutPagesStartsSplashAndKeepsPush() {
        assertEquals(0, push(PUSH));
        Intent i = next();
        assertEquals(SplashActivity.class.getName(), i.getComponent().getClassName());
        // With no activity to start from, the splash is started with FLAG_ACTIVITY_NEW_TASK, as a
        // start from a non-activity context needs.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("PUSH_SUB_001/7", saved());
        // Extras that are not JSON still clear the notification, but they reset the kept push to
        // an empty type and object, giving '/'.
        assertEquals(0, push("PUSH_SUB_001"));
        assertEquals("/", saved());
    }

    @Test
    public void withPagesOpensOrUpdatesMainPage() {
        SharedPreferenceUtil.put("prefix_weex_url", JS);
        WeexActivity a = open(JS + "a.js");
        // Pages are open but no token is cached, so nothing starts and the push is not kept.
        push(PUSH);
        assertNull(next());
        assertEquals("/", saved());

        // A cached token makes the push open the main page, with the type and subId handed over
        // through the Weex cache.
        WXCacheUtil.setCache("token", "t", null);
        push(PUSH);
        Intent i = next();
        assertEquals(JS + "main.js", i.getDataString());
        assertTrue(i.getBooleanExtra("needFinishApp", false));
        assertEquals("PUSH_SUB_001/7", cache("pushType") + "/" + cache("pushSubId"));

        WeexActivity main = open(i);
        a = open(JS + "a.js");
        List<Object> got = listen(main, "updateEvent");
        // The subId cache is emptied first, so the '7' read afterwards shows that the push wrote
        // it again.
        WXCacheUtil.setCache("pushSubId", "", null);
        push(PUSH);
        // With the main page already open, the push reaches it as updateEvent. The page above it
        // is finished, and no new page starts.
        assertEquals("[{data=PUSH_SUB_001}]", got.toString());
        assertTrue(a.isFinishing());
        assertFalse(main.isFinishing());
        assertEquals("7", cache("pushSubId"));
        assertNull(next());
    }

    /** Opens the notification with no page open, then the splash and the main page it opens (heard into got). */
    WeexActivity coldPush() {
        // Finishing every activity first means the push finds no page open.
        AppManager.getAppManager().finishAllActivity();
        push(PUSH);
        Robolectric.buildActivity(SplashActivity.class, next()).setup();
        idle(1600);
        ActivityController<WeexActivity> c = Robolectric.buildActivity(WeexActivity.class, next()).create();
        // The listener is added after create but before start and resume, so an updateEvent sent
        // while the page comes up is already heard in got.
        weex(c.get()).addGlobalEventListener("updateEvent", cb);
        c.start().resume();
        idle(0);
        return c.get();
    }

    @Test
    public void closedAppHandlesThePushOnceTheMainPageIsShown() {
        // isFirst false skips the protocol, so the splash goes on to the main page.
        SharedPreferenceUtil.put("isFirst", false);
        coldPush();
        assertEquals("/", saved());
        // Without a token, the subId cache holds the text 'undefined' and no event is sent.
        assertEquals("undefined", cache("pushSubId"));
        assertTrue(got.isEmpty());
        assertNull(next());

        WXCacheUtil.setCache("token", "t", null);
        WeexActivity main = coldPush();
        assertEquals("[{data=PUSH_SUB_001}]", got.toString());
        assertEquals("7", cache("pushSubId"));
        // After the event reaches the main page, the kept push is cleared.
        assertEquals("/", saved());
        assertFalse(main.isFinishing());
        assertNull(next());
    }
}
