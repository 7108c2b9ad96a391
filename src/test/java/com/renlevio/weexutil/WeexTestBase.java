package com.renlevio.weexutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.renlevio.manager.AppManager;
import com.renlevio.util.greendao.utils.DaoManager;
import com.taobao.weex.bridge.JSCallback;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.time.Duration;
import java.util.*;

/** Opens Weex pages, acts as their JS, reads started intents and the Weex cache. */
@RunWith(RobolectricTestRunner.class)
public abstract class WeexTestBase {
    protected static final String JS = "file://assets/js/";

    /** Statics outlive a test: close the pages and database an earlier one left. */
    @Before
    public void reset() {
        AppManager.getAppManager().finishAllActivity();
        DaoManager.getInstance().closeConnection();
    }

    protected static Intent page(String url) { return new Intent().setData(Uri.parse(url)); }

    protected static WeexActivity open(Intent i) { return Robolectric.buildActivity(WeexActivity.class, i).setup().get(); }

    protected static WeexActivity open(String url) { return open(page(url)); }

    protected static JSCallback into(List<Object> got) {
        return new JSCallback() {
            public void invoke(Object o) { got.add(o); }
            public void invokeAndKeepAlive(Object o) { got.add(o); }
        };
    }

    protected static List<Object> listen(WeexActivity a, String event) {
        List<Object> got = new ArrayList<>();
        a.getWeexUtil().getWXSDKInstance().addGlobalEventListener(event, into(got));
        return got;
    }

    protected static void call(WeexActivity a, String module, String method, Object... args) {
        a.getWeexUtil().getWXSDKInstance().callModuleMethod(module, method, args);
    }

    protected static Intent next() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    protected static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    protected static String cache(String key) {
        String[] v = {null};
        WXCacheUtil.getCache(key, s -> v[0] = s);
        idle(0);
        return v[0];
    }
}
