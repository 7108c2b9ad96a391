/*
 * Makes untyped POST and GET calls through Retrofit and OkHttp and hands the results to an RxJava
 * subscriber. The constructor builds an OkHttp client with its own dispatcher, an error
 * interceptor and a cookie interceptor, then a Retrofit proxy of APIs whose converters depend on
 * the transform type. Each request method puts the detail address into the parameter map, calls
 * the proxy, passes each emitted body on unchanged, and subscribes on the io scheduler with
 * delivery on the Android main thread.
 */
package com.renlevio.netutil.net;

import com.renlevio.netutil.NetInit;
import com.renlevio.netutil.retrofit2.converter.string.StringConverterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class APIService {
    public static final String REQUEST_TYPE_JSON = "json";
    public static final String REQUEST_TYPE_OTHER = "other";
    /**
     * Choose the converter pair the constructor installs; any other value leaves apis null, so
     * every request method returns without calling the subscriber.
     */
    public static final int BACK_STRING_DATA = 1;
    public static final int BACK_PARSE_DATA = -1;
    //私有变量
    private APIs apis;
    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
    /**
     * Each instance gets its own pool of 20 threads backing OkHttp's asynchronous calls.
     */
    private Dispatcher dispatcher = new Dispatcher(Executors.newFixedThreadPool(20));
    //私有构造函数
    private APIService(String baseUrl, int transformType) {
        /* 处理http并发问题 */
        dispatcher.setMaxRequests(20);
        // With one request per host, calls to the same host run one after another while up to 20
        // across hosts may run at once; the rest wait in the dispatcher's queue.
        dispatcher.setMaxRequestsPerHost(1);

        /* 创建okhttp */
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .connectTimeout(NetInit.getInstance().getDEFAULT_CONNECT_TIMEOUT(),
                        TimeUnit.SECONDS)
                .readTimeout(NetInit.getInstance().getDEFAULT_READ_TIMEOUT(),
                        TimeUnit.SECONDS)
                .writeTimeout(NetInit.getInstance().getDEFAULT_WRITE_TIMEOUT(),
                        TimeUnit.SECONDS)
                .addInterceptor(new ErrorInterceptor())
                .addInterceptor(new CookieInterceptor())
                .build();

        /* 创建retrofit */
        Retrofit retrofit = null;
        // Retrofit tries converter factories in the order added, so scalar types go to the scalars
        // converter and anything else, including the declared Object, falls through to Gson.
        if (transformType == BACK_PARSE_DATA) {
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
        } else if (transformType == BACK_STRING_DATA) {
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(StringConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
        }


        // Null when transformType matched neither constant.
        if (retrofit != null) {
            apis = retrofit.create(APIs.class);
        }
    }

    /**
     * None of the overloads cache; each call builds a new client, dispatcher and thread pool.
     */
    public static APIService getInstance() {
        return new APIService(NetInit.getInstance().getBASE_URL(), BACK_PARSE_DATA);
    }

    public static APIService getInstance(int transformType) {
        return new APIService(NetInit.getInstance().getBASE_URL(), transformType);
    }

    public static APIService getInstance(String baseUrl) {
        return new APIService(baseUrl, BACK_PARSE_DATA);
    }

    public static APIService getInstance(String baseUrl, int transformType) {
        return new APIService(baseUrl, transformType);
    }

    /**
     * 原样返回数据
     */
    private class resultFunc implements Func1<Object, Object> {

        @Override
        public Object call(Object object) {
            // Returned unchanged, so the stream stays typed as Object for the subscriber.
            return object;
        }
    }

    /**
     * 线程分配
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        // Both subscribing and unsubscribing happen on io, while the subscriber's callbacks run on
        // the main thread.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public void anyPost(HashMap<String, Object> hashMap, String uncertainUrl, Subscriber<Object> s) {
        // Defaults to no extra headers and an empty requestType.
        anyPost(new HashMap<String, Object>(), hashMap, uncertainUrl, "", s);
    }

    public void anyPost(HashMap<String, Object> headerParams, HashMap<String, Object> hashMap, String uncertainUrl, String requestType, Subscriber<Object> s) {
        if (apis == null) return;
        // Writes into the caller's map, replacing any entries with these keys, so a map reused
        // across calls carries them along.
        hashMap.put("UncertainURL", uncertainUrl);
        hashMap.put("requestType", requestType);

        Observable<Object> observable = apis.anyPost(headerParams, hashMap)
                .map(new resultFunc());
        toSubscribe(observable, s);
    }


    /**
     * Same flow as the form POST, but the parameters go out as query parameters and no requestType
     * is added.
     */
    public void anyGet(HashMap<String, Object> headerParams, HashMap<String, Object> hashMap, String uncertainUrl, Subscriber<Object> s) {
        if (apis == null) return;
        // Like anyPost, the detail address goes out with the parameters, here in the query.
        hashMap.put("UncertainURL", uncertainUrl);
        Observable<Object> observable = apis.anyGet(headerParams, hashMap)
                .map(new resultFunc());
        toSubscribe(observable, s);
    }
}
