/*
 * Wraps a SuperPlayerView2 as a Weex component whose playback is driven from JavaScript.
 * hkVideoPlay stores the URL, writes the shared player settings, starts the inline player and then
 * registers a LivePlayer delegate through addEvent, which passes each player event back to
 * JavaScript as "superPlayerDelegate". The stored url field is read again by the full-screen
 * callback, which pauses the inline player and opens PlayFullScreenActivity on that URL. Activity
 * pause pauses the view, and both component destroy and activity destroy release and reset it.
 */
package com.vallatix.elt.widgets.weexview;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import com.renlevio.manager.AppManager;
import com.renlevio.weexutil.WeexActivity;
import com.vallatix.elt.activity.PlayFullScreenActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView2;

import java.util.HashMap;
import java.util.Map;

//自定义视频播放
public class HyVideoView extends WXComponent<SuperPlayerView2> {

    /**
     * Last URL passed to hkVideoPlay, stored before it is checked, so it may be null or empty. It
     * is read later by the full-screen callback.
     */
    private String url;
    /**
     * Set only when the host context is a WeexActivity; otherwise it stays null and the small
     * return button does nothing.
     */
    private WeexActivity weexActivity = null;

    public HyVideoView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected SuperPlayerView2 initComponentHostView(@NonNull Context context) {

        if (context instanceof WeexActivity) {
            weexActivity = (WeexActivity) context;
            System.out.println("nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn");

        }

        SuperPlayerView2 superPlayerView = new SuperPlayerView2(context);
        /* 设置父容器 */
        superPlayerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        superPlayerView.setPlayerViewCallback(new SuperPlayerView2.OnSuperPlayerViewCallback(){
            @Override
            public void onStartFullScreenPlay() {
                // Pauses the inline player before the full-screen activity starts, so this view
                // does not keep playing behind it.
                superPlayerView.onPause();

                Intent intent = new Intent(context, PlayFullScreenActivity.class);
                // If hkVideoPlay has never run, the extra is null.
                intent.putExtra("url",url);
                context.startActivity(intent);

            }

            @Override
            public void onStopFullScreenPlay() {

            }

            @Override
            public void onClickFloatCloseBtn() {

            }

            @Override
            public void onClickSmallReturnBtn() {

                System.out.println("-------->>>>>-todo");
                if(weexActivity != null){

                    weexActivity.onBackKeyClick();
                }

            }
            @Override
            public void onStartFloatWindowPlay() {

            }
        });

        return superPlayerView;
    }
    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // The base class sees every type, including null, before this method ignores null.
        if (type == null) {
            return;
        }
        if (type.equals("superPlayerDelegate")) {
            if (getHostView()!= null) {
                try {
                    // Registered through a static LivePlayer call, not on the host view.
                    // hkVideoPlay calls addEvent after each play, so this runs once per play as
                    // well as when JavaScript adds the listener.
                    LivePlayer.setDelegate(new LivePlayerDelegate() {
                        @Override
                        public void onEventCallback(final int event, final String msg) {
                            //运行在UI线程
                            AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The same pair goes out twice: as the event payload, and as
                                    // attrs so the component keeps the last event. For example,
                                    // event 1001 with msg "x" gives detail {event:1001, msg:"x"}
                                    // and domChanges {attrs:{event:1001, msg:"x"}}.
                                    Map<String, Object> detail = new HashMap<>(2);
                                    detail.put("event", event);
                                    detail.put("msg", msg);
                                    Map<String, Object> domChanges = new HashMap<>();
                                    Map<String, Object> attrsChanges = new HashMap<>();
                                    attrsChanges.put("event", event);
                                    attrsChanges.put("msg", msg);
                                    domChanges.put("attrs", attrsChanges);
                                    fireEvent("superPlayerDelegate", detail, domChanges);
                                }
                            });
                        }

                    });
                } catch (Exception e) {
                }
            }
        }
    }
    @JSMethod
    public void hkVideoPlay(String url) {
        // Assigned before the empty check, so a call with an empty URL also clears the URL used
        // for full screen.
        this.url = url;

        if (url == null || "".equals(url)) return;

        System.out.println("------hkVideoPlay------"+url);

        // Settings go on the single shared SuperPlayerGlobalConfig instance, so they are written
        // again on each call instead of being kept per component.
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        // 关闭悬浮窗播放
        prefs.enableFloatWindow = false;
        // 设置悬浮窗的初始位置和宽高
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        // The window box is 810 by 540 at the origin, a 3:2 shape.
        rect.x = 0;
        rect.y = 0;
        rect.width = 810;
        rect.height = 540;
        prefs.floatViewRect = rect;
        // 设置播放器缓存策略
        prefs.maxCacheItem = 5;
        /* 设置开启硬件加速 */
        prefs.enableHWAcceleration = true;
        prefs.renderMode = 1;

        SuperPlayerModel model = new SuperPlayerModel();
        // No title is shown, only the URL is used.
        model.title = "";
        model.url = url;
        /**
         * 开始播放视频
         */
        getHostView().playWithModel(model);

        // Registered after playback starts, so player events reach JavaScript from this play
        // onward.
        addEvent("superPlayerDelegate");

    }

    @JSMethod
    public void hkVideoStop(){
        System.out.println("------hkVideoStop------");

        // Stops with release and then pause. A later hkVideoPlay builds a new model and plays
        // again.
        getHostView().release();
        getHostView().onPause();
    }
    @Override
    public void onActivityPause() {
        System.out.println("------onActivityPause------");
        super.onActivityPause();
        // The player is paused after the base class handles the pause.
        getHostView().onPause();
    }

    @Override
    public void onActivityStop() {
        System.out.println("------onActivityPause------");
        super.onActivityStop();
    }

    @Override
    public void onActivityStart() {
        System.out.println("------onActivityStart------");
        super.onActivityStart();
    }

    @Override
    public void onActivityCreate() {
        System.out.println("------onActivityCreate------");
        super.onActivityCreate();
    }

    @Override
    public void onActivityResume() {
        System.out.println("------onActivityResume------");
        super.onActivityResume();
    }

    @Override
    public boolean onActivityBack() {
        System.out.println("------onActivityBack------");
        return super.onActivityBack();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both this method and onActivityDestroy release and reset the player, so either path
        // frees it.
        getHostView().release();
        getHostView().resetPlayer();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        getHostView().release();
        getHostView().resetPlayer();
    }

}
