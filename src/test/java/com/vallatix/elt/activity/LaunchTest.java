package com.vallatix.elt.activity;

import static com.renlevio.weexutil.Pages.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.Pages;
import com.vallatix.elt.R;
import com.vallatix.elt.bean.AdsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    static final String MAIN = "file://assets/js/main.js";

    @Before
    public void setUp() {
        Pages.reset();
    }

    static SplashActivity launch() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return s;
    }

    static ViewGroup adRoot(AdsBean ad) {
        AdsActivity a = Robolectric.buildActivity(AdsActivity.class, new Intent().putExtra("ads", ad)).setup().get();
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void laterLaunchShowsCachedAdThenMainPage() {
        SharedPreferenceUtil.put("isFirst", false);
        AdsBean ad = new AdsBean();
        ad.setAdContent("http://ad/x");
        ad.setAdOpenWay("1");
        SharedPreferenceUtil.put("ads", new Gson().toJson(ad));
        assertTrue(launch().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        AdsBean sent = (AdsBean) next().getSerializableExtra("ads");
        assertEquals("http://ad/x", sent.getAdContent());

        adRoot(sent).getChildAt(0).performClick();
        Intent i = next();
        assertEquals(MAIN, i.getDataString());
        assertEquals("http://ad/x", i.getStringExtra("adContent"));
        assertEquals("1", i.getStringExtra("adOpenWay"));

        adRoot(sent).getChildAt(1).performClick();
        i = next();
        assertEquals(MAIN, i.getDataString());
        assertFalse(i.hasExtra("adContent"));
    }

    @Test
    public void laterLaunchWithoutAdOpensMainPage() {
        SharedPreferenceUtil.put("isFirst", false);
        assertTrue(launch().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MAIN, next().getDataString());
    }

    @Test
    public void declinedProtocolIsAskedAgain() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(s.isFinishing());
        assertNull(next());

        launch();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());
    }
}
