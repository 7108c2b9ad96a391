/*
 * Logs each request that fails with an I/O error or a non-2xx status, giving the method, the URL
 * and the cause, and otherwise leaves the call unchanged.
 */
package com.renlevio.netutil.net;

import com.renlevio.util.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录失败的请求，响应原样传回。
 */
public class ErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtil.e("request failed: " + request.method() + " " + request.url() + " " + e);
            // Rethrowing keeps the failure visible to the caller after it has been logged.
            throw e;
        }
        // isSuccessful covers codes 200 to 299, so a 404 is logged but still returned.
        if (!response.isSuccessful()) {
            LogUtil.e("request failed: " + request.method() + " " + request.url() + " HTTP " + response.code());
        }
        return response;
    }
}
