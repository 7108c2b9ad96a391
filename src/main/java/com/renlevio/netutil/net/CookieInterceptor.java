package com.renlevio.netutil.net;

import com.renlevio.util.utils.SharedPreferenceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String cookie = (String) SharedPreferenceUtil.get("Set-Cookie", "");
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

        // Only the last Set-Cookie value is kept, stored whole with its attributes, and sent back
        // as-is on later requests.
        if (originalResponse.header("Set-Cookie") != null) {
            SharedPreferenceUtil.remove("Set-Cookie");
            SharedPreferenceUtil.put("Set-Cookie", originalResponse.header("Set-Cookie"));
        }

        return originalResponse;

    }

}
