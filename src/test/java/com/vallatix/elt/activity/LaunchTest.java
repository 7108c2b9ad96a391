/*
 * Covers launches after the first: a later start goes straight to the main page, or to the ad
 * screen when an ad is cached, and a protocol left unanswered or declined is asked again on the
 * next launch. launch and tap are the shared steps; each builds an activity and returns what the
 * test then checks.
 */
package com.vallatix.elt.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import com.google.gson.Gson;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.WeexTestBase;
import com.vallatix.elt.R;
import com.vallatix.elt.bean.AdsBean;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends WeexTestBase {
    /**
     * Builds and resumes the splash, then waits 1600 ms, so whatever the splash starts has been
     * started before the caller reads next().
     */
    static SplashActivity launch() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1600);
        return s;
    }

    /** Taps the ad (view 0) or skip (1); the main page it opens. */
    static Intent tap(AdsBean ad, int view) {
        AdsActivity a = Robolectric.buildActivity(AdsActivity.class, new Intent().putExtra("ads", ad)).setup().get();
        ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(view).performClick();
        Intent i = next();
        assertEquals(JS + "main.js", i.getDataString());
        return i;
    }

    @Test
    public void laterLaunchOpensCachedAdOrMainPage() {
        // With isFirst false, the splash finishes and opens the main page directly.
        SharedPreferenceUtil.put("isFirst", false);
        assertTrue(launch().isFinishing());
        assertEquals(JS + "main.js", next().getDataString());
        AdsBean ad = new AdsBean();
        ad.setAdContent("http://ad");
        ad.setAdOpenWay("1");
        // The cached ad is stored as Gson JSON, and the splash hands it on as the serializable ads
        // extra read below.
        SharedPreferenceUtil.put("ads", new Gson().toJson(ad));
        launch();
        assertNull(dialog());
        ad = (AdsBean) next().getSerializableExtra("ads");
        Intent i = tap(ad, 0);
        assertEquals("http://ad 1", i.getStringExtra("adContent") + " " + i.getStringExtra("adOpenWay"));
        // Skip opens the same main page, but without the ad fields.
        assertNull(tap(ad, 1).getStringExtra("adContent"));
    }

    @Test
    public void unansweredOrDeclinedProtocolIsAskedAgain() {
        launch(); // closed with the dialog unanswered
        Dialog unanswered = dialog();
        SplashActivity s = launch();
        Dialog first = dialog();
        // A new launch builds a new dialog instead of reusing the one left open.
        assertNotSame(unanswered, first);
        first.findViewById(R.id.tv_cancel).performClick();
        idle(1600);
        assertTrue(s.isFinishing());
        // Declining finishes the splash without starting any page.
        assertNull(next());
        launch();
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
    }
}
