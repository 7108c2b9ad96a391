// Stand-in for the 7moor customer-service SDK's com.m7.imkfsdk.KfStartHelper: records the sign-in, opens no chat.
package com.m7.imkfsdk;

import android.app.Activity;

public class KfStartHelper {
    private static String lastAccessId;
    private static String lastUserName;
    private static String lastUserId;

    /** The chat would open from this activity; the stand-in opens nothing. */
    public KfStartHelper(Activity activity) {
    }

    /** Signs the user in to the service under accessId; the arguments can be read back below. */
    public void initSdkChat(String accessId, String userName, String userId) {
        lastAccessId = accessId;
        lastUserName = userName;
        lastUserId = userId;
    }

    public static String getLastAccessId() {
        return lastAccessId;
    }

    public static String getLastUserName() {
        return lastUserName;
    }

    public static String getLastUserId() {
        return lastUserId;
    }
}
