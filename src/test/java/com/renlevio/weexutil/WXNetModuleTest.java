package com.renlevio.weexutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renlevio.manager.AppManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The "net" module as a page's JS calls it, against a MockWebServer on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WXNetModuleTest {
    private final MockWebServer server = new MockWebServer();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback cb = new JSCallback() {
        public void invoke(Object d) { answers.add(d); }
        public void invokeAndKeepAlive(Object d) { answers.add(d); }
    };
    private WeexActivity page;
    private WXSDKInstance weex;
    private String base;

    @Before
    public void open() throws Exception {
        server.start();
        base = server.url("/api/").toString();
        page = Robolectric.buildActivity(WeexActivity.class,
                new Intent().setData(Uri.parse("file://assets/js/main.js"))).setup().get();
        weex = page.getWeexUtil().getWXSDKInstance();
    }

    @After
    public void close() throws Exception {
        server.shutdown();
        AppManager.getAppManager().finishAllActivity();
    }

    private void get(String base, boolean loading) {
        weex.callModuleMethod("net", "requestNetData", "get", base, "u", "{\"a\":\"1\",\"b\":2}", loading, cb);
    }

    /** Idles the main looper until the callback is answered once, and returns what it got. */
    private Object answer() throws Exception {
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            main.idle();
            Thread.sleep(10);
        }
        main.idle();
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    @Test
    public void getSendsParamsAsQueryAndAnswersRawBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        get(base, false);
        assertEquals("{\"ok\":1}", answer());
        RecordedRequest r = server.takeRequest();
        assertEquals("GET", r.getMethod());
        assertEquals("/api/", r.getRequestUrl().encodedPath());
        assertEquals("1", r.getRequestUrl().queryParameter("a"));
        assertEquals("2", r.getRequestUrl().queryParameter("b"));
    }

    @Test
    public void postSendsFormWithUrlAndType() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        weex.callModuleMethod("net", "requestNetDataWithPostType", "POST", base, "list", "json", "{\"a\":\"1\"}", false, cb);
        assertEquals("done", answer());
        RecordedRequest r = server.takeRequest();
        assertEquals("POST", r.getMethod());
        assertTrue(r.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        String body = r.getBody().readUtf8();
        for (String field : new String[]{"a=1", "UncertainURL=list", "requestType=json"}) {
            assertTrue(body, ("&" + body + "&").contains("&" + field + "&"));
        }
    }

    @Test
    public void headersGoOutForGetAndPost() throws Exception {
        for (String m : new String[]{"get", "post"}) {
            server.enqueue(new MockResponse().setBody(m));
            weex.callModuleMethod("net", "requestNetDataWithHead", m, base, "u", "", "{\"X-Token\":\"t1\"}", "{\"a\":\"1\"}", false, cb);
            assertEquals(m, answer());
            RecordedRequest r = server.takeRequest();
            assertEquals(m.toUpperCase(), r.getMethod());
            assertEquals("t1", r.getHeader("X-Token"));
        }
    }

    @Test
    public void failuresAnswerNullAndUnknownMethodSendsNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        get(base, false);
        assertNull(answer());
        assertTrue(ShadowLog.getLogsForTag("renlevio").stream().anyMatch(l -> l.msg.contains("HTTP 500")));

        MockWebServer gone = new MockWebServer();
        gone.start();
        String dead = gone.url("/").toString();
        gone.shutdown();
        weex.callModuleMethod("net", "requestNetData", "post", dead, "u", "{}", false, cb);
        assertNull(answer());

        weex.callModuleMethod("net", "requestNetData", "put", base, "u", "{}", false, cb);
        Thread.sleep(300);
        main.idle();
        assertTrue(answers.isEmpty());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void setCookieIsSentOnNextRequest() throws Exception {
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc").setBody("1"));
        server.enqueue(new MockResponse().setBody("2"));
        get(base, false);
        assertEquals("1", answer());
        assertNull(server.takeRequest().getHeader("Cookie"));
        get(base, false);
        assertEquals("2", answer());
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));
    }

    @Test
    public void loadingShowsAfterDelayAndHidesOnResultOrError() throws Exception {
        // The server holds each answer until it is enqueued.
        for (int code : new int[]{200, 500}) {
            get(base, true);
            main.idleFor(Duration.ofMillis(999));
            assertEquals(code / 500, ShadowDialog.getShownDialogs().size());
            main.idleFor(Duration.ofMillis(1));
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertSame(page, ((ContextWrapper) d.getContext()).getBaseContext());
            server.enqueue(new MockResponse().setResponseCode(code));
            answer();
            assertFalse(d.isShowing());
        }
        get(base, false);
        main.idleFor(Duration.ofSeconds(2));
        server.enqueue(new MockResponse());
        answer();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
