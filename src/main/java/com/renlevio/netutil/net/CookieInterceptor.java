package com.renlevio.netutil.net;

import com.renlevio.util.utils.SharedPreferenceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Cookies are kept per host, so one host's cookie is never sent to another.
        String key = "Set-Cookie:" + chain.request().url().host();
        String cookie = (String) SharedPreferenceUtil.get(key, "");
        Request.Builder builder = null;
        Request request = null;
        // An empty stored value means no Cookie header is sent.
        if (!cookie.equals("")) {
            builder = chain.request().newBuilder();
            builder.addHeader("Cookie", cookie);
            request = builder.build();
        } else {
            request = chain.request();
        }

        Response originalResponse = chain.proceed(request);

        // Only the host's last Set-Cookie value is kept, stored whole with its attributes, and sent
        // back as-is on later requests to that host.
        if (originalResponse.header("Set-Cookie") != null) {
            SharedPreferenceUtil.remove(key);
            SharedPreferenceUtil.put(key, originalResponse.header("Set-Cookie"));
        }

        return originalResponse;

    }

}
