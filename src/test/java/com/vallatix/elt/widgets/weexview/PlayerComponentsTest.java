/*
 * Exercises the hyVideoView and liveView Weex components on the main.js page. Video playback is
 * checked through the ShadowVideoView of each host view's first child, and the events a component
 * fires are read from the page's recorded list. LivePlayer keeps one static player, so @After
 * stops it to keep tests apart. live() registers its URL with ShadowMediaPlayer, so the shadow
 * player can prepare that URL without a real server.
 */
package com.vallatix.elt.widgets.weexview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.VideoView;
import cn.nodemedia.LivePlayer;
import com.renlevio.weexutil.*;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.vallatix.elt.activity.PlayFullScreenActivity;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import java.util.List;

public class PlayerComponentsTest extends WeexTestBase {
    static final String L = "http://127.0.0.1:8080/";
    /**
     * A new activity and page are made for each test method.
     */
    final WeexActivity host = open(JS + "main.js");
    final WXSDKInstance page = weex(host);

    @After
    public void stop() {
        LivePlayer.stopPlay();
    }

    static ShadowVideoView video(View parent) {
        return shadowOf((VideoView) ((ViewGroup) parent).getChildAt(0));
    }

    /** A live stream the platform player can open. */
    static String live() {
        // The MediaInfo gives a 5000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(L + "live"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return L + "live";
    }

    /** The last event a component fired to the page: its type, event and msg. */
    String lastEvent() {
        List<WXSDKInstance.FiredEvent> fired = page.getFiredEvents();
        // Throws if the component fired no event.
        WXSDKInstance.FiredEvent e = fired.get(fired.size() - 1);
        return e.type + " " + e.params.get("event") + " " + e.params.get("msg");
    }

    @Test
    public void hkVideoPlayPlaysWithGlobalConfig() {
        // The config singleton is set to values that hkVideoPlay must overwrite: float window off,
        // render mode 1 and a float width of 810.
        SuperPlayerGlobalConfig cfg = SuperPlayerGlobalConfig.getInstance();
        cfg.enableFloatWindow = true;
        cfg.renderMode = 0;
        WXComponent c = page.createComponent("hyVideoView", null);
        page.callComponentMethod(c, "hkVideoPlay", L + "v.mp4");
        assertEquals(L + "v.mp4", video(c.getHostView()).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(c.getHostView()).getCurrentVideoState());
        assertFalse(cfg.enableFloatWindow);
        assertEquals(1, cfg.renderMode);
        assertEquals(810, cfg.floatViewRect.width);
    }

    @Test
    public void hyVideoViewFullScreenEventsStopAndEmptyUrl() {
        WXComponent c = page.createComponent("hyVideoView", null);
        page.callComponentMethod(c, "hkVideoPlay", L + "v.mp4");
        ShadowVideoView inline = video(c.getHostView());
        ((ViewGroup) c.getHostView()).getChildAt(2).performClick();
        assertEquals(ShadowVideoView.PAUSE, inline.getCurrentVideoState());
        Intent full = next();
        assertEquals(L + "v.mp4", full.getStringExtra("url"));
        PlayFullScreenActivity f = Robolectric.buildActivity(PlayFullScreenActivity.class, full).setup().get();
        // The full-screen VideoView is the first child of the content view's first child.
        ShadowVideoView fullVideo = video(((ViewGroup) f.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(L + "v.mp4", fullVideo.getVideoURIString());
        assertEquals(ShadowVideoView.START, fullVideo.getCurrentVideoState());

        LivePlayer.init(host);
        LivePlayer.startPlay(live());
        idle(0);
        // 1001 is the playing code. It arrives only after idle because the player prepares
        // asynchronously.
        assertEquals("superPlayerDelegate 1001 " + L + "live", lastEvent());
        page.callComponentMethod(c, "hkVideoStop");
        assertEquals(ShadowVideoView.STOP, inline.getPrevVideoState());

        WXComponent empty = page.createComponent("hyVideoView", null);
        page.callComponentMethod(empty, "hkVideoPlay", "");
        // An empty url leaves the VideoView with no URI.
        assertNull(video(empty.getHostView()).getVideoURIString());
    }

    @Test
    public void liveViewPlaysAndStops() {
        WXComponent c = page.createComponent("liveView", null);
        page.setComponentProp(c, "bufferTime", 300);
        page.setComponentProp(c, "maxBufferTime", 1000);
        // The two props are expected to reach LivePlayer's static buffer times.
        assertEquals(300, LivePlayer.getBufferTime());
        assertEquals(1000, LivePlayer.getMaxBufferTime());
        page.callComponentMethod(c, "startPlay", live());
        // Exactly one surface callback is expected, so a second attach of the view would show as
        // 2.
        assertEquals(1, shadowOf((SurfaceView) c.getHostView()).getFakeSurfaceHolder().getCallbacks().size());
        idle(0);
        assertEquals("livePlayerDelegate 1001 " + L + "live", lastEvent());
        page.callComponentMethod(c, "stopPlay");
        // The stopped event fires at once, with no idle needed.
        assertEquals("livePlayerDelegate 1004 stopped", lastEvent());
        page.callComponentMethod(c, "startPlay", live());
        idle(0);
        page.destroy(); // the page goes while its activity stays
        // The restart at 274 fired 1001 last, so seeing 1004 again shows that destroying the page
        // stopped the stream.
        assertEquals("livePlayerDelegate 1004 stopped", lastEvent());
    }
}
