// Stand-in for the Tencent SuperPlayer kit's com.tencent.liteav.demo.superplayer.SuperPlayerView2: a VideoView player with return and full-screen buttons.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The full-screen button calls onStartFullScreenPlay; the return button calls
 * onStartFloatWindowPlay when the global config enables the floating window, else
 * onClickSmallReturnBtn. This player has no in-view full screen or floating window, so
 * onStopFullScreenPlay and onClickFloatCloseBtn are not called.
 */
public class SuperPlayerView2 extends FrameLayout {
    private final VideoView videoView;
    private OnSuperPlayerViewCallback callback;

    public SuperPlayerView2(Context context) {
        this(context, null);
    }

    public SuperPlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(context));
        TextView back = button("返回", Gravity.TOP | Gravity.START);
        back.setOnClickListener(v -> {
            if (callback == null) return;
            if (SuperPlayerGlobalConfig.getInstance().enableFloatWindow) callback.onStartFloatWindowPlay();
            else callback.onClickSmallReturnBtn();
        });
        TextView full = button("全屏", Gravity.BOTTOM | Gravity.END);
        full.setOnClickListener(v -> {
            if (callback != null) callback.onStartFullScreenPlay();
        });
    }

    private TextView button(String text, int gravity) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        videoView.setVideoURI(Uri.parse(model.url));
        videoView.start();
    }

    public void onPause() {
        videoView.pause();
    }

    /** Stops playback and frees the media player. */
    public void release() {
        videoView.stopPlayback();
    }

    /** Stops and forgets the current video; play again with playWithModel. */
    public void resetPlayer() {
        videoView.stopPlayback();
        videoView.setVideoURI(null);
    }

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }
}
