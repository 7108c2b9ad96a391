/*
 * Makes the status bar transparent with content drawn beneath it, and switches its text between
 * light and dark through the LIGHT_STATUS_BAR flag. Callers first get a type from the one-argument
 * StatusBarDarkMode and pass it to the two-argument setters. A type of TYPE_NONE makes those
 * setters do nothing.
 */
package com.renlevio.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明沉浸与文字颜色。
 */
public class StatusBarUtil {
    /** 系统不支持改文字颜色 */
    public static final int TYPE_NONE = 0;
    /** Android 6.0+ 的 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR */
    public static final int TYPE_ANDROID_M = 3;

    /**
     * 返回可驱动状态栏文字颜色的系统类型。
     */
    public static int StatusBarDarkMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? TYPE_ANDROID_M : TYPE_NONE;
    }

    /**
     * 浅色（白色）文字。
     */
    public static void StatusBarDarkMode(Activity activity, int type) {
        setLightStatusBar(activity, type, false);
    }

    /**
     * 深色文字，用于浅色背景。
     */
    public static void StatusBarLightMode(Activity activity, int type) {
        setLightStatusBar(activity, type, true);
    }

    /**
     * 透明状态栏，内容绘制到状态栏下方。
     */
    public static void statusBarColor(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the translucent flag is cleared, the bar colour is set to transparent
        // and LAYOUT_FULLSCREEN lets content extend under the bar. On KitKat only the translucent
        // flag is available. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // Existing visibility flags are kept by OR-ing the new ones in.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static void setLightStatusBar(Activity activity, int type, boolean darkText) {
        // Both checks must pass: the type returned by StatusBarDarkMode and the running version,
        // since the flag exists only from Android M.
        if (type != TYPE_ANDROID_M || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
