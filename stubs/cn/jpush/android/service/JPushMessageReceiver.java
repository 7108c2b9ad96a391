// Stand-in for the JPush client's cn.jpush.android.service.JPushMessageReceiver: turns a broadcast into callbacks.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Handles {@link JPushInterface#ACTION_NOTIFICATION_OPENED}; the extras JSON comes in
 * {@link JPushInterface#EXTRA_EXTRA}.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) return;
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        onNotifyMessageOpened(context, message);
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.i("JPushMessageReceiver", "notification opened: " + message.notificationExtras);
    }
}
