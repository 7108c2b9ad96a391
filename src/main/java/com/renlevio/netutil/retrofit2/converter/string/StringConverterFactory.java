/*
 * Gives Retrofit a response-body converter that reads the whole body as text, whatever return type
 * the service method declares.
 */
package com.renlevio.netutil.retrofit2.converter.string;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 任意返回类型都把响应体原样作为 String 交回。
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, String>) value -> {
            try {
                return value.string();
            } finally {
                // Closing in finally releases the body even when reading it fails.
                value.close();
            }
        };
    }
}
