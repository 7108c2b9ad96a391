/*
 * Tests the net module's requests against a MockWebServer, mostly through ask, which waits for one
 * callback answer. GET sends params as a query and POST as a form, each adding UncertainURL; JSON
 * headers go out on both. HTTP errors and dead hosts answer null, an unknown method sends nothing,
 * cookies return only to the host that set them, and a loading dialog appears after one second.
 */
package com.renlevio.weexutil;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ContextWrapper;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.robolectric.shadows.*;

public class WXNetModuleTest extends WeexTestBase {
    final MockWebServer server = new MockWebServer();
    final String base = server.url("/api/").toString();
    final WeexActivity page = open(JS + "main.js");

    @After
    public void close() throws Exception {
        server.shutdown();
    }

    Object get(boolean loading) throws Exception {
        // The params are a JSON object whose number 2 must arrive as the text 2; u is the value
        // sent as UncertainURL.
        return ask(page, "net", "requestNetData", "get", base, "u", "{\"a\":\"1\",\"b\":2}", loading);
    }

    @Test
    public void getSendsParamsAsQueryAndAnswersRawBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        assertEquals("{\"ok\":1}", get(false));
        RecordedRequest r = server.takeRequest();
        assertEquals("GET", r.getMethod());
        assertEquals("/api/", r.getRequestUrl().encodedPath());
        assertEquals("1", r.getRequestUrl().queryParameter("a"));
        assertEquals("2", r.getRequestUrl().queryParameter("b"));
        assertEquals("u", r.getRequestUrl().queryParameter("UncertainURL"));
    }

    @Test
    public void postSendsFormWithUrlAndType() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        assertEquals("done", ask(page, "net", "requestNetDataWithPostType", "POST", base, "list", "json", "{\"a\":\"1\"}", false));
        RecordedRequest r = server.takeRequest();
        assertEquals("POST", r.getMethod());
        assertTrue(r.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Wrapping the body in & lets each field match whole in any position, so a=1 cannot match
        // inside another field.
        String body = "&" + r.getBody().readUtf8() + "&";
        for (String field : new String[]{"a=1", "UncertainURL=list", "requestType=json"}) {
            assertTrue(body, body.contains("&" + field + "&"));
        }
    }

    @Test
    public void headersGoOutForGetAndPost() throws Exception {
        for (String m : new String[]{"get", "post"}) {
            server.enqueue(new MockResponse().setBody(m));
            assertEquals(m, ask(page, "net", "requestNetDataWithHead", m, base, "u", "", "{\"X-Token\":\"t1\"}", "{\"a\":\"1\"}", false));
            RecordedRequest r = server.takeRequest();
            assertEquals(m.toUpperCase(), r.getMethod());
            assertEquals("t1", r.getHeader("X-Token"));
            // GET carries UncertainURL in the query of the path and POST in the body, so both are
            // joined before the check.
            assertTrue((r.getPath() + r.getBody().readUtf8()).contains("UncertainURL=u"));
        }
    }

    @Test
    public void failuresAnswerNullAndUnknownMethodSendsNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        assertNull(get(false));
        // Besides answering null, a 500 is logged under the renlevio tag with HTTP 500 in the
        // message.
        assertTrue(ShadowLog.getLogsForTag("renlevio").stream().anyMatch(l -> l.msg.contains("HTTP 500")));
        MockWebServer gone = new MockWebServer();
        // The URL is taken before shutdown, so the port is known but nothing listens there and the
        // connection fails.
        String dead = gone.url("/").toString();
        gone.shutdown();
        assertNull(ask(page, "net", "requestNetData", "post", dead, "u", "{}", false));

        call(page, "net", "requestNetData", "put", base, "u", "{}", false, cb);
        // An unknown method answers nothing, so the test sleeps to let any stray request land; the
        // count of 1 is the earlier 500 request.
        Thread.sleep(300);
        idle(0);
        assertTrue(got.isEmpty());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void setCookieIsSentOnNextRequestToThatHostOnly() throws Exception {
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc").setBody("1"));
        server.enqueue(new MockResponse().setBody("2"));
        server.enqueue(new MockResponse().setBody("3"));
        assertEquals("1", get(false));
        assertNull(server.takeRequest().getHeader("Cookie"));
        assertEquals("2", get(false));
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"));
        String host = server.getHostName(), other = host.equals("localhost") ? "127.0.0.1" : "localhost";
        assertEquals("3", ask(page, "net", "requestNetData", "get", base.replace(host, other), "u", "{}", false));
        assertNull(server.takeRequest().getHeader("Cookie"));
    }

    @Test
    public void loadingShowsAfterDelayAndHidesOnResultOrError() throws Exception {
        for (int code : new int[]{200, 500}) { // the server holds each answer until it is enqueued
            call(page, "net", "requestNetData", "get", base, "u", "{}", true, cb);
            idle(999);
            // code / 500 is 0 on the first pass and 1 on the second, when the first dialog is
            // already in the shown list; at 999 ms no new dialog has appeared.
            assertEquals(code / 500, ShadowDialog.getShownDialogs().size());
            // One more millisecond reaches the 1000 ms delay, and the dialog shows with the page
            // as its base context.
            idle(1);
            Dialog d = dialog();
            assertTrue(d.isShowing());
            assertSame(page, ((ContextWrapper) d.getContext()).getBaseContext());
            server.enqueue(new MockResponse().setResponseCode(code));
            await(() -> got.size() == 1);
            got.clear();
            assertFalse(d.isShowing());
        }
        call(page, "net", "requestNetData", "get", base, "u", "{}", false, cb);
        idle(2000);
        server.enqueue(new MockResponse());
        await(() -> got.size() == 1);
        // With loading false no dialog is added even after 2000 ms, so the count stays at the two
        // from the loop.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
