// Stand-in for NodeMedia's cn.nodemedia.LivePlayer: one class-level live player over android.media.MediaPlayer.
package cn.nodemedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * init, setUIVIew, startPlay; events go to the delegate set at the time they happen.
 * Buffer times are kept for the stream (MediaPlayer buffers by itself).
 */
public class LivePlayer {
    public static final int EVENT_CONNECTING = 1000;
    public static final int EVENT_PLAYING = 1001;
    public static final int EVENT_ERROR = 1002;
    public static final int EVENT_COMPLETED = 1003;
    public static final int EVENT_STOPPED = 1004;

    private static Context context;
    private static SurfaceView surfaceView;
    private static MediaPlayer player;
    private static LivePlayerDelegate delegate;
    private static int bufferTime;
    private static int maxBufferTime;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setDelegate(LivePlayerDelegate d) {
        delegate = d;
    }

    /** The stream is drawn on this view's surface, also when the surface comes later. */
    public static void setUIVIew(SurfaceView view) {
        surfaceView = view;
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null && surfaceView == view) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // the player scales to the surface by itself
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null && surfaceView == view) player.setDisplay(null);
            }
        });
    }

    public static void setBufferTime(int ms) {
        bufferTime = ms;
    }

    public static void setMaxBufferTime(int ms) {
        maxBufferTime = ms;
    }

    public static int getBufferTime() {
        return bufferTime;
    }

    public static int getMaxBufferTime() {
        return maxBufferTime;
    }

    /** Stops any stream, then connects to url; EVENT_PLAYING once it plays, EVENT_ERROR on failure. */
    public static void startPlay(String url) {
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        event(EVENT_CONNECTING, url);
        mp.setOnPreparedListener(p -> {
            p.start();
            event(EVENT_PLAYING, url);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            event(EVENT_ERROR, "error " + what + "/" + extra);
            return true;
        });
        mp.setOnCompletionListener(p -> event(EVENT_COMPLETED, url));
        try {
            mp.setDataSource(context, Uri.parse(url));
            SurfaceHolder holder = surfaceView != null ? surfaceView.getHolder() : null;
            if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) mp.setDisplay(holder);
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            event(EVENT_ERROR, String.valueOf(e.getMessage()));
        }
    }

    public static void stopPlay() {
        if (release()) event(EVENT_STOPPED, "stopped");
    }

    private static boolean release() {
        if (player == null) return false;
        player.release();
        player = null;
        return true;
    }

    private static void event(int code, String msg) {
        if (delegate != null) delegate.onEventCallback(code, msg);
    }
}
