package com.vallatix.elt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renlevio.manager.AppManager;
import com.renlevio.util.utils.SharedPreferenceUtil;
import com.renlevio.weexutil.WeexActivity;
import com.vallatix.elt.bean.AdsBean;

/**
 * The ad screen after the splash (extra "ads" = AdsBean): shows the ad image. A tap on it opens
 * the main page with "adContent" and "adOpenWay", which WeexActivity acts on; "跳过" or the
 * timeout opens the main page plainly. It closes after either.
 */
public class AdsActivity extends AppCompatActivity {
    public static final long SHOW_MILLIS = 3000;
    private static final String MAIN_URL = SplashActivity.distHead + "main.js";

    private TextView skipView;
    private boolean opened;
    private final Runnable timeout = () -> openMain(null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        AdsBean ads = (AdsBean) getIntent().getSerializableExtra("ads");

        FrameLayout root = new FrameLayout(this);
        ImageView adView = new ImageView(this);
        adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        skipView = new TextView(this);
        skipView.setText("跳过");
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x80000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        skipView.setPadding(2 * pad, pad, 2 * pad, pad);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(pad, 4 * pad, 2 * pad, pad);
        root.addView(skipView, skipParams);
        setContentView(root);

        if (ads != null) {
            Glide.with(this).load(ads.getAdImg()).into(adView);
            adView.setOnClickListener(v -> openMain(ads));
        }
        skipView.setOnClickListener(v -> openMain(null));
        skipView.postDelayed(timeout, SHOW_MILLIS);
    }

    /**
     * Opens the Weex main page as SplashActivity does, with the ad's content and open way when
     * an ad was tapped, then closes this screen. Runs once.
     */
    private void openMain(AdsBean ad) {
        if (opened) {
            return;
        }
        opened = true;
        skipView.removeCallbacks(timeout);
        SharedPreferenceUtil.put("prefix_weex_url", SplashActivity.distHead);
        Intent intent = new Intent(this, WeexActivity.class);
        intent.putExtra("lightStatusBar", true);
        intent.putExtra("needFinishApp", true);
        if (ad != null) {
            intent.putExtra("adContent", ad.getAdContent());
            intent.putExtra("adOpenWay", ad.getAdOpenWay());
        }
        intent.setData(Uri.parse(MAIN_URL));
        startActivity(intent);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        skipView.removeCallbacks(timeout);
        super.onDestroy();
    }
}
