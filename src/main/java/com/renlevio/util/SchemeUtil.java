/*
 * Turns a query-like string into an explicit intent. It starts the intent from the top activity in
 * AppManager, or from the application context in a new task when no activity is open. The pair
 * keyed name picks the target class, and the other pairs become extras. The current activity can
 * optionally be finished afterwards.
 */
package com.renlevio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renlevio.ViewUtils;
import com.renlevio.manager.AppManager;
import com.renlevio.util.utils.ToastUtil;

/**
 * 按 "name=页面类名&key=value&..." 打开页面，其余键值作为 extras（"true"/"false" 为 boolean）。
 */
public class SchemeUtil {
    private static final SchemeUtil instance = new SchemeUtil();

    private SchemeUtil() {
    }

    public static SchemeUtil getInstance() {
        return instance;
    }

    /**
     * @param scheme   name=类名&key=value...（value 可为 URL 编码）
     * @param isFinish 打开后是否关闭当前页面
     */
    public void jump(String scheme, boolean isFinish) {
        String className = null;
        Intent intent = new Intent();
        for (String pair : scheme.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key are skipped; for example, "a=1&flag&=x" keeps
            // only a.
            if (eq <= 0) continue;
            String key = pair.substring(0, eq);
            String value = Uri.decode(pair.substring(eq + 1));
            if ("name".equals(key)) {
                className = value;
            } else if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        Class<?> target;
        try {
            // With no name pair, the lookup is made with an empty name.
            target = Class.forName(className == null ? "" : className);
        } catch (ClassNotFoundException e) {
            ToastUtil.showMessage("打开的页面不存在");
            return;
        }
        Activity current = AppManager.getAppManager().currentActivity();
        Context context = current != null ? current : ViewUtils.getApplicationContext();
        intent.setClass(context, target);
        // Starting an activity from the application context needs NEW_TASK, so the flag is added
        // only in that case.
        if (current == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (isFinish && current != null) {
            AppManager.getAppManager().finishActivity(current);
        }
    }
}
