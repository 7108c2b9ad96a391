/*
 * Shows a stream in a SurfaceView, with all playback handled through static LivePlayer calls.
 * JavaScript calls startPlay, which sets up LivePlayer with the current activity, binds this
 * surface, starts the URL and registers a delegate that passes player events back as
 * "livePlayerDelegate". The bufferTime and maxBufferTime attributes go straight to LivePlayer and
 * are not stored here. stopPlay, component destroy and activity destroy all stop the stream.
 */
package com.vallatix.elt.widgets.weexview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import com.renlevio.manager.AppManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class LiveView extends WXComponent<SurfaceView> {

    public LiveView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected SurfaceView initComponentHostView(@NonNull Context context) {
        // The surface shows nothing until startPlay hands it to LivePlayer.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return surfaceView;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        if (type == null) {
            return;
        }
        // Only this exact event name installs the delegate. Other types are left to the base
        // class.
        if (type.equals("livePlayerDelegate")) {
            if (getHostView()!= null) {
                try {
                    // The delegate is set on the LivePlayer class, not on this surface, and is
                    // installed again each time startPlay runs.
                    LivePlayer.setDelegate(new LivePlayerDelegate() {
                        @Override
                        public void onEventCallback(final int event, final String msg) {
                            //运行在UI线程
                            AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each callback sends the same event and msg pair both as the
                                    // payload and as attrs, so the component's attrs hold the last
                                    // event received.
                                    Map<String, Object> detail = new HashMap<>(2);
                                    detail.put("event", event);
                                    detail.put("msg", msg);
                                    Map<String, Object> domChanges = new HashMap<>();
                                    Map<String, Object> attrsChanges = new HashMap<>();
                                    attrsChanges.put("event", event);
                                    attrsChanges.put("msg", msg);
                                    domChanges.put("attrs", attrsChanges);
                                    fireEvent("livePlayerDelegate", detail, domChanges);
                                }
                            });
                        }

                    });
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The value is handed to LivePlayer without being checked or kept, so the component cannot
     * report it back.
     */
    @WXComponentProp(name = "bufferTime")
    public void setBufferTime(int time) {
        LivePlayer.setBufferTime(time);
    }

    @WXComponentProp(name = "maxBufferTime")
    public void setMaxBufferTime(int time) {
        LivePlayer.setMaxBufferTime(time);
    }

    @JSMethod
    public void startPlay(String url) {

        // The steps run in order: set up with the current activity, bind this surface, then start
        // the URL. The delegate is attached last.
        LivePlayer.init(AppManager.getAppManager().currentActivity());
        LivePlayer.setUIVIew(getHostView());
        LivePlayer.startPlay(url);

        addEvent("livePlayerDelegate");
    }

    @JSMethod
    public void stopPlay() {
        LivePlayer.stopPlay();
    }

    /**
     * Activity destruction stops the stream, and so does removing the component or its page.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        LivePlayer.stopPlay();
    }

    @Override
    public void destroy() {
        super.destroy();
        LivePlayer.stopPlay();
    }

}
