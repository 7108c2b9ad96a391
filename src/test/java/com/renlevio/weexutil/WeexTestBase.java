/*
 * Builds WeexActivity pages from a URL or intent and stands in for their JavaScript, calling
 * module methods and collecting callback values. It also reads back the started intents, toasts,
 * dialogs and cache those pages leave. Each test has its own got and cb; idle advances the main
 * looper by hand, and await combines idling with sleeps for work on other threads.
 */
package com.renlevio.weexutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.renlevio.manager.AppManager;
import com.renlevio.util.greendao.utils.DaoManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Opens Weex pages, acts as their JS (cb collects answers in got), reads what they start and show. */
@RunWith(RobolectricTestRunner.class)
public abstract class WeexTestBase {
    protected static final String JS = "file://assets/js/";
    protected final List<Object> got = new ArrayList<>();
    protected final JSCallback cb = into(got);

    { // statics outlive a test: close what an earlier one left, before the subclass's fields open pages
        AppManager.getAppManager().finishAllActivity();
        DaoManager.getInstance().closeConnection();
    }

    protected static Intent page(String url) { return new Intent().setData(Uri.parse(url)); }

    protected static WeexActivity open(Intent i) { return Robolectric.buildActivity(WeexActivity.class, i).setup().get(); }

    protected static WeexActivity open(String url) { return open(page(url)); }

    protected static WXSDKInstance weex(WeexActivity a) { return a.getWeexUtil().getWXSDKInstance(); }

    /**
     * The callback adds to the list whether the module calls invoke or invokeAndKeepAlive.
     */
    protected static JSCallback into(List<Object> got) {
        return new JSCallback() {
            public void invoke(Object o) { got.add(o); }
            public void invokeAndKeepAlive(Object o) { got.add(o); }
        };
    }

    protected static List<Object> listen(WeexActivity a, String event) {
        List<Object> got = new ArrayList<>();
        weex(a).addGlobalEventListener(event, into(got));
        return got;
    }

    protected static void call(WeexActivity a, String module, String method, Object... args) {
        weex(a).callModuleMethod(module, method, args);
    }

    /** Calls with cb last and answers its one answer, waiting for it. */
    protected Object ask(WeexActivity a, String module, String method, Object... args) throws Exception {
        // The args are copied one longer so cb becomes the last argument, where the module methods
        // take their callback.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = cb;
        call(a, module, method, all);
        await(() -> !got.isEmpty());
        // After the first answer the looper idles once more, so a second answer would show up and
        // fail the size check of 1.
        idle(0);
        assertEquals(1, got.size());
        return got.remove(0);
    }

    /** Idles the main looper, waiting on other threads, until done. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart, giving a condition about ten seconds before the
        // final assert fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Each call removes and returns the oldest started intent not yet read, or null when none is
     * left.
     */
    protected static Intent next() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    protected static String toast() { return ShadowToast.getTextOfLatestToast(); }

    protected static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    protected static String cache(String key) {
        // A one-element array lets the lambda set the value, which stays null if the callback does
        // not run within one looper idle.
        String[] v = {null};
        WXCacheUtil.getCache(key, s -> v[0] = s);
        idle(0);
        return v[0];
    }
}
