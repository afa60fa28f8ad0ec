// Stand-in for the RxHttpUtils library (com.allen.library, not served by any registry): the static
// front the app reaches its HTTP API through, over Retrofit, OkHttp and RxJava 2.
package com.allen.library;

import android.content.Context;

import com.allen.library.manage.RxHttpManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class RxHttpUtils {

    private static Context context;
    private static String baseUrl;
    private static Retrofit retrofit;

    /**
     * Sets the application context (for toasts) and the base URL every createApi service uses.
     */
    public static void init(Context appContext, String url) {
        context = appContext.getApplicationContext();
        baseUrl = url;
        retrofit = null;
    }

    public static Context getContext() {
        return context;
    }

    public static <K> K createApi(Class<K> cls) {
        if (retrofit == null) {
            retrofit = new SingleRxHttp().baseUrl(baseUrl).retrofit();
        }
        return retrofit.create(cls);
    }

    /**
     * Streams the body of an absolute URL on the io scheduler; subscribe a DownloadObserver to it.
     */
    public static Observable<ResponseBody> downloadFile(String url) {
        return createApi(DownloadApi.class).downloadFile(url).subscribeOn(Schedulers.io());
    }

    /**
     * Disposes the requests whose observers gave these tags.
     */
    public static void cancel(Object... tags) {
        RxHttpManager.get().cancel(tags);
    }

    /**
     * A builder for a service on its own base URL, headers and log setting.
     */
    public static SingleRxHttp getSInstance() {
        return new SingleRxHttp();
    }

    public interface DownloadApi {
        @Streaming
        @GET
        Observable<ResponseBody> downloadFile(@Url String fileUrl);
    }
}
