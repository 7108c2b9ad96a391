// Stand-in for the JPush client's cn.jpush.android.api.NotificationMessage: the opened notification's data.
package cn.jpush.android.api;

public class NotificationMessage {
    /** The notification's extras as a JSON string (may be null). */
    public String notificationExtras;
}
