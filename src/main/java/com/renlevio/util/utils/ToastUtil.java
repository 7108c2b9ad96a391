package com.renlevio.util.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renlevio.ViewUtils;

public class ToastUtil {

    /**
     * 短提示；可在任意线程调用，显示在主线程。
     */
    public static void showMessage(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ViewUtils.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showMessage(msg));
        }
    }
}
