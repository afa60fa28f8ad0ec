// Stand-in for the RxHttpUtils library (com.allen.library, not served by any registry): builds a
// Retrofit service on its own base URL, with fixed headers and optional request logging.
package com.allen.library;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SingleRxHttp {

    private String baseUrl;
    private final Map<String, Object> headers = new HashMap<>();
    private boolean log = true;

    public SingleRxHttp baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public SingleRxHttp addHeaders(Map<String, Object> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public SingleRxHttp log(boolean log) {
        this.log = log;
        return this;
    }

    public <K> K createSApi(Class<K> cls) {
        return retrofit().create(cls);
    }

    Retrofit retrofit() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        client.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                request.header(header.getKey(), String.valueOf(header.getValue()));
            }
            return chain.proceed(request.build());
        });
        if (log) {
            client.addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                Log.d("RxHttpUtils", chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                return response;
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
