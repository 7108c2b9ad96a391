package com.renlevio.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlevio.ViewUtils;

/**
 * 应用偏好存储；get 的返回类型由默认值的类型决定（String、Boolean、Integer、Long、Float）。
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "renlevio_share_data";

    private static SharedPreferences sp() {
        return ViewUtils.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
