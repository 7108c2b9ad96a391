/*
 * Handles a tapped JPush notification by saving its type and subId through JPushEvent, then either
 * starting SplashActivity in a new task when no activity is tracked, or handling the push
 * immediately.
 */
package com.vallatix.elt.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.renlevio.manager.AppManager;
import com.vallatix.elt.activity.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushReceiver extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context,notificationMessage);
        String extras=notificationMessage.notificationExtras;
        JSONObject jsonObject;
        // getString throws when type or subId is missing, and the catch then clears any previously
        // stored push.
        try {
            jsonObject=new JSONObject((extras));
            String pushType=jsonObject.getString("type");
            String pushObj=jsonObject.getString("subId");

            JPushEvent.setPushType(pushType);
            JPushEvent.setPushObj(pushObj);
            // 应用未在前台运行时先启动闪屏页，否则直接处理推送
            if (AppManager.getAppManager()==null||AppManager.getAppManager().currentActivity()==null){
                Intent intent=new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                JPushEvent.startCacheEvent();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            JPushEvent.clear();
        }

        // Runs on both the success and failure paths, removing every JPush notification shown by
        // the app.
        JPushInterface.clearAllNotifications(context);
    }

}
