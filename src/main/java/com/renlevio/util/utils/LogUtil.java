package com.renlevio.util.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "renlevio";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
