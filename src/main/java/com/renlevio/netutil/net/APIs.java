/*
 * Declares two untyped Retrofit endpoints that take headers and parameters as maps and emit the
 * body through an RxJava Observable.
 */
package com.renlevio.netutil.net;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface APIs {
    // 不定请求接口
    @FormUrlEncoded
    @POST("/")
    Observable<Object> anyPost(@HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> options);

    /**
     * The relative "?" keeps the base URL's path, unlike "/".
     */
    @GET("?")
    Observable<Object> anyGet(@HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> options);
}
