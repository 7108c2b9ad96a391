package com.renlevio.util.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class Utils {

    public static boolean notNull(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * JSON 对象转 Map；嵌套对象为 JSONObject（toString 即 JSON）。空串得空 Map。
     */
    public static HashMap<String, Object> jsonToMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) return map;
        JSONObject obj = JSON.parseObject(json);
        if (obj != null) map.putAll(obj);
        return map;
    }
}
