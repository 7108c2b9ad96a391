/*
 * Lets Weex JS issue HTTP requests through APIService. requestNetData delegates to
 * requestNetDataWithPostType with an empty post type and no headers, while requestNetDataWithHead
 * also parses a JSON header string. All of them convert JSON params with Utils.jsonToMap. They
 * answer the same JSCallback with the response's toString on success or null on error.
 */
package com.renlevio.weexutil;

import com.renlevio.netutil.net.APIService;
import com.renlevio.netutil.net.ProgressSubscriber;
import com.renlevio.util.utils.Utils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

import rx.functions.Action1;

/**
 * 网络请求
 */
public class WXNetModule extends WXModule {

    /**
     * ====================
     * @param method                  方法类型
     * @param baseUrl                 基地址
     * @param url                     详细地址
     * @param params                  参数
     * @param isShowLoading           loading标识
     * @param cb                      回调
     * ====================
     **/
    @JSMethod
    public void requestNetData(String method, String baseUrl, String url, String params, boolean isShowLoading, JSCallback cb) {
        // An empty postType is passed on, so the POST path receives "" rather than a caller value.
        requestNetDataWithPostType(method, baseUrl, url, "", params, isShowLoading, cb);
    }

    @JSMethod
    public void requestNetDataWithPostType(String method, String baseUrl, String url, String postType, String params, boolean isShowLoading, JSCallback cb) {
        // The method name is compared case-insensitively. Anything other than get or post sends no
        // request and never calls cb.
        if (method.toLowerCase().equals("get")) {
            // GET requests carry an empty header map here, and postType plays no part on this
            // path.
            APIService.getInstance(baseUrl, APIService.BACK_STRING_DATA).anyGet(new HashMap(), Utils.jsonToMap(params), url, new ProgressSubscriber<Object>(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // invokeAndKeepAlive keeps the callback alive. Errors pass null instead of a
                    // string, so JS has to check for it.
                    cb.invokeAndKeepAlive(o.toString());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    cb.invokeAndKeepAlive(null);
                }
            }, isShowLoading));
        } else if(method.toLowerCase().equals("post")){
            // POST forwards postType to anyPost along with the parsed params. For both methods,
            // isShowLoading goes to ProgressSubscriber.
            APIService.getInstance(baseUrl, APIService.BACK_STRING_DATA).anyPost(new HashMap(), Utils.jsonToMap(params), url,  postType, new ProgressSubscriber<Object>(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    cb.invokeAndKeepAlive(o.toString());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    cb.invokeAndKeepAlive(null);
                }
            }, isShowLoading));
        }
    }

    @JSMethod
    public void requestNetDataWithHead(String method, String baseUrl, String url, String postType, String headers, String params, boolean isShowLoading, JSCallback cb) {
        if (method.toLowerCase().equals("get")) {
            // Same flow as requestNetDataWithPostType, except the headers come from the JSON
            // string instead of an empty map.
            APIService.getInstance(baseUrl, APIService.BACK_STRING_DATA).anyGet(Utils.jsonToMap(headers), Utils.jsonToMap(params), url, new ProgressSubscriber<Object>(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    cb.invokeAndKeepAlive(o.toString());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    cb.invokeAndKeepAlive(null);
                }
            }, isShowLoading));
        } else if(method.toLowerCase().equals("post")){
            APIService.getInstance(baseUrl, APIService.BACK_STRING_DATA).anyPost( Utils.jsonToMap(headers), Utils.jsonToMap(params), url,  postType, new ProgressSubscriber<Object>(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    cb.invokeAndKeepAlive(o.toString());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    cb.invokeAndKeepAlive(null);
                }
            }, isShowLoading));
        }
    }
}
