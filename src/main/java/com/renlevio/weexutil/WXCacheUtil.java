/*
 * Wraps Weex's key-value storage module for native callers. Each call creates a new
 * WXStorageModule and runs one operation on the key. It then passes the String under "data" in the
 * Map result to the caller's CacheCall.
 */
package com.renlevio.weexutil;

import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

/**
 * 缓存
 */
public class WXCacheUtil {

    /**
     * 缓存取值结果回调
     */
    public interface CacheCall {
        /**
         * Receives the "data" entry of the storage result, which is null when the map has no such
         * key.
         */
        void result(String value);
    }

    /**
     * A null cacheCall still runs the read but drops its result.
     */
    public static void getCache(String key, CacheCall cacheCall){
        new WXStorageModule().getItem(key, new JSCallback() {
            @Override
            public void invoke(Object o) {
                // Both callback forms forward the same way, so the caller is notified whichever
                // one the storage module uses.
                if (cacheCall != null) {
                    cacheCall.result((String)((Map)o).get("data"));
                }
            }

            @Override
            public void invokeAndKeepAlive(Object o) {
                if (cacheCall != null) {
                    cacheCall.result((String)((Map)o).get("data"));
                }
            }
        }) ;
    }

    /**
     * Writing follows the same pattern; CacheCall gets whatever the module puts under "data" for
     * this operation.
     */
    public static void setCache(String key, String value, CacheCall cacheCall){
        new WXStorageModule().setItem(key, value, new JSCallback() {
            @Override
            public void invoke(Object o) {
                if (cacheCall != null) {
                    cacheCall.result((String)((Map)o).get("data"));
                }
            }

            @Override
            public void invokeAndKeepAlive(Object o) {
                if (cacheCall != null) {
                    cacheCall.result((String)((Map)o).get("data"));
                }
            }
        }) ;
    }

    public static void removeCache(String key, CacheCall cacheCall){
        new WXStorageModule().removeItem(key, new JSCallback() {
            @Override
            public void invoke(Object o) {
                if (cacheCall != null) {
                    cacheCall.result((String)((Map)o).get("data"));
                }
            }

            @Override
            public void invokeAndKeepAlive(Object o) {
                if (cacheCall != null) {
                    cacheCall.result((String)((Map)o).get("data"));
                }
            }
        }) ;
    }

}
