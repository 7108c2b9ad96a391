/*
 * Exercises the page-stack calls of the custom module: closing pages by an openView title or by a
 * count, sending to login, logging out, and setting the JPush alias from the cached user. Each
 * test opens Weex pages with open and drives module methods on them through call. It then checks
 * which activities are finishing and what was started.
 */
package com.vallatix.elt.module;

import static org.junit.Assert.*;

import android.content.Intent;
import cn.jpush.android.api.JPushInterface;
import com.renlevio.util.greendao.bean.AnchorMark;
import com.renlevio.util.greendao.utils.DaoManager;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CustomJumpTest extends WeexTestBase {
    @Test
    public void finishViews() {
        WeexActivity a = open(JS + "a.js"), b = open(JS + "b.js"), c = open(JS + "c.js");
        // Two openView events record anchor marks titled Detail and Other on the page.
        call(c, "event", "openView", "pageTitle=Detail");
        call(c, "event", "openView", "pageTitle=Other");
        // finishAnyView with Detail closes the page that opened that view and ends only that mark.
        call(c, "custom", "finishAnyView", "Detail");
        assertTrue(c.isFinishing());
        assertFalse(b.isFinishing());
        // The connection is closed before reading, so loadAll goes through a new session.
        DaoManager.getInstance().closeConnection();
        for (AnchorMark m : DaoManager.getInstance().getDaoSession().getAnchorMarkDao().loadAll()) {
            // Only the Detail mark has an end time; the event name serves as the assert message.
            assertEquals(m.getEventName(), "Detail".equals(m.getEventName()), m.getEndTime() != null);
        }
        c = open(JS + "c.js");
        // finishBackMoreViews with 2 closes the top two pages, c and b, and leaves a.
        call(c, "custom", "finishBackMoreViews", 2);
        assertTrue(c.isFinishing() && b.isFinishing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void toLoginAndLogout() {
        SharedPreferenceUtil.put("prefix_weex_url", JS);
        WeexActivity a = open(JS + "main.js");
        call(a, "custom", "toLogin");
        Intent i = next();
        assertEquals(JS + "login.js", i.getDataString());
        // Login is started with FLAG_ACTIVITY_NEW_TASK, and the calling page stays open.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(a.isFinishing());
        WeexActivity login = open(i);
        // From the login page itself, neither toLogin nor logout starts anything.
        call(login, "custom", "toLogin");
        call(login, "custom", "logout");
        assertNull(next());

        WeexActivity b = open(JS + "b.js");
        // Logout from another page finishes every open page, then opens login.
        call(b, "custom", "logout");
        assertTrue(a.isFinishing() && login.isFinishing() && b.isFinishing());
        assertEquals(JS + "login.js", next().getDataString());
    }

    @Test
    public void setAliasFollowsCachedUser() {
        WeexActivity a = open(JS + "main.js");
        // A JSON user sets the alias to its userId; the text 'null' leaves no alias.
        for (String user : new String[]{"{\"userId\":\"u1\"}", "null"}) {
            WXCacheUtil.setCache("user", user, null);
            call(a, "jpush", "setAlias");
            idle(0);
            assertEquals(user.equals("null") ? null : "u1", JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
        }
    }
}
