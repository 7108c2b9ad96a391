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
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends WeexTestBase {
    static final String MAIN = "file://assets/js/main.js";

    static SplashActivity launch() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1500);
        return s;
    }

    static ViewGroup adScreen(AdsBean ad) {
        AdsActivity a = Robolectric.buildActivity(AdsActivity.class, new Intent().putExtra("ads", ad)).setup().get();
        return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void laterLaunchOpensCachedAdOrMainPage() {
        SharedPreferenceUtil.put("isFirst", false);
        assertTrue(launch().isFinishing());
        assertEquals(MAIN, next().getDataString());

        AdsBean ad = new AdsBean();
        ad.setAdContent("http://ad/x");
        ad.setAdOpenWay("1");
        SharedPreferenceUtil.put("ads", new Gson().toJson(ad));
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        ad = (AdsBean) next().getSerializableExtra("ads");
        adScreen(ad).getChildAt(0).performClick();
        Intent i = next();
        assertEquals(MAIN, i.getDataString());
        assertEquals("http://ad/x", i.getStringExtra("adContent"));
        assertEquals("1", i.getStringExtra("adOpenWay"));

        adScreen(ad).getChildAt(1).performClick();
        i = next();
        assertEquals(MAIN, i.getDataString());
        assertNull(i.getStringExtra("adContent"));
    }

    @Test
    public void declinedProtocolIsAskedAgain() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_cancel).performClick();
        idle(1600);
        assertTrue(s.isFinishing());
        assertNull(next());

        launch();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
