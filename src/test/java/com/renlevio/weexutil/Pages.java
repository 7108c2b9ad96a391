package com.renlevio.weexutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renlevio.manager.AppManager;
import com.renlevio.util.greendao.utils.DaoManager;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: open a Weex page, listen as its JS, read the started intent and the cache. */
public final class Pages {
    /** Statics outlive a test: close pages left open and the database of an earlier test. */
    public static void reset() {
        AppManager.getAppManager().finishAllActivity();
        DaoManager.getInstance().closeConnection();
    }

    public static WeexActivity open(Intent i) {
        return Robolectric.buildActivity(WeexActivity.class, i).setup().get();
    }

    public static WeexActivity open(String url) {
        return open(new Intent().setData(Uri.parse(url)));
    }

    /** A JS callback that collects what it gets. */
    public static JSCallback into(List<Object> got) {
        return new JSCallback() {
            public void invoke(Object o) { got.add(o); }
            public void invokeAndKeepAlive(Object o) { got.add(o); }
        };
    }

    public static List<Object> listen(WeexActivity a, String event) {
        List<Object> got = new ArrayList<>();
        a.getWeexUtil().getWXSDKInstance().addGlobalEventListener(event, into(got));
        return got;
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String cache(String key) {
        String[] v = {null};
        WXCacheUtil.getCache(key, s -> v[0] = s);
        idle();
        return v[0];
    }
}
