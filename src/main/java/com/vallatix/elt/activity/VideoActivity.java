/*
 * Plays one video full screen with the Jzvd player, taking its URL and title from the "url" and
 * "title" intent extras. The player's own back button is routed to onBackKeyClick, and pausing the
 * activity releases all Jzvd players.
 */
package com.vallatix.elt.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.jzvd.Jzvd;

import com.renlevio.base.BaseActivity;
import com.vallatix.elt.R;
import com.vallatix.elt.widgets.CustomJzvd;

public class VideoActivity extends BaseActivity {
    protected CustomJzvd jzVideo;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void bindView() {

    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.act_video;
    }

    @Override
    protected void initView() {
        setStatusBarLightModel();
        jzVideo = findViewById(R.id.jz_video);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // Set up in full-screen mode before startVideo; a missing extra passes null through to the
        // player.
        jzVideo.setUp(url, title, Jzvd.SCREEN_FULLSCREEN);
        jzVideo.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKeyClick();
            }
        });
        jzVideo.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every Jzvd player, not only this one, whenever the activity pauses.
        Jzvd.releaseAllVideos();
    }
}
