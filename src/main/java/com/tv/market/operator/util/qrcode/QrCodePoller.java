/*
 * Holds the current QR code bitmap and its server data, reports a status to the views that show
 * it, and polls the server to learn whether the code was scanned. QrCodeManager fills the bitmap,
 * data and status before notifying callbacks. A callback then calls setScanListener, which starts
 * polling with the session id. Polling repeats every two seconds until the server answers code
 * 10000 with data 1, which calls onScanned. If the retry count runs out first, the stream ends
 * through onComplete without any callback.
 */
package com.tv.market.operator.util.qrcode;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.allen.library.bean.BaseData;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonObject;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.entity.QrCodeUrl;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.TimeUnit;

/**
 * 持有二维码图片，轮询二维码扫码状态
 */
public class QrCodePoller implements QrCodeView {

    protected Bitmap bitmap;
    protected QrCodeUrl qrCodeUrl;
    private ScanListener listener;
    private int status; // 0 for init ,1 is ready ,other is error
    /**
     * Counts every setStatus(2) and only grows in this class, so it sums failures over every
     * request made with this poller.
     */
    private int failCount;
    private int mode;

    @Override
    public boolean isBitmapReady() {
        if (bitmap == null) {
            return false;
        }
        return !bitmap.isRecycled();
    }

    /**
     * Always returns true and sets whatever bitmap is held, even null; it doesn't check
     * isBitmapReady.
     */
    @Override
    public boolean showOn(@NonNull ImageView imageView) {
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * 0 for init ,1 is ready ,2 -> error , 3 -> error finally
     */
    @Override
    public int getStatus() {
        // Seven or more recorded errors report 3, the final error state.
        return failCount >= 7 ? 3 : status;
    }

    /**
     * Example: in mode 1 a request that fails four times adds 4, and a second such request brings
     * the count to 8. getStatus then reports 3 even after status is later set to 1.
     */
    protected void setStatus(int status) {
        // 0 for init ,1 is ready ,other is error
        if (status==2){
            failCount++;
        }
        this.status = status;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    protected int getMode() {
        return mode;
    }

    @Override
    public void setScanListener(ScanListener listener) {
        // Polling starts as soon as a listener is set, so the code data must already be in place.
        // Setting a new listener replaces the old one and restarts polling.
        this.listener = listener;
        startPolling();
    }

    protected void setQrCodeUrl(QrCodeUrl qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    protected void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    protected void unsubscribe() {
        DisposableRegistry.getInstance().cancel("QR_CODE_SCAN_POLLING");
    }

    private int getPollFactor(){
        return mode == 1?10:1;
    }

    /**
     * The value is used as a retry count: 1 × 60 × 1000 / 2000 = 30 in most modes and 10 × 60 ×
     * 1000 / 2000 = 300 in mode 1. At one retry per 2000 ms, that is about one or ten minutes of
     * polling.
     */
    private int getPollDelayMs() {
        return getPollFactor() * 60 * 1000 / getPollIntervalMs();
    }

    public int getPollIntervalMs() {
        return 2000;
    }

    private void startPolling() {
        // Without code data there is no session id to poll, so nothing starts.
        if (qrCodeUrl == null) {
            LogUtils.d(new Object[]{"--qr code polling failed, beause QrCodeUrl is null"});
            return;
        }
        // Stops any earlier poll, so only one polling stream is registered at a time.
        DisposableRegistry.getInstance().cancel("QR_CODE_SCAN_POLLING");

        String auth = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        Observable<BaseData<Integer>> observable = com.allen.library.RxHttpUtils.createApi(ApiService.class)
                .postQrCodeLoop(auth, buildRequestBody(qrCodeUrl))
                .flatMap(new io.reactivex.functions.Function<BaseData<Integer>, ObservableSource<BaseData<Integer>>>() {
                    @Override
                    public ObservableSource<BaseData<Integer>> apply(BaseData<Integer> integerBaseData) {

                        int code = integerBaseData.getCode();
                        Integer result = integerBaseData.getData();

                        LogUtils.d(new Object[]{"--qr code polling on flatmap... code = " + code + "; data = " + (result != null ? result : "null")});

                        // Only code 10000 with data 1 passes through as a scan. Null or other data
                        // becomes a CompleteThrowable and any other code a plain Throwable, and
                        // both are retried alike.
                        if (code == 10000){
                            if (result == null){

                                return Observable.error((Throwable) new CompleteThrowable("data is null"));

                            }else if (result == 1){

                                return Observable.just(integerBaseData);

                            }else {

                                return Observable.error(new CompleteThrowable("qr code not scan, data = " + result));

                            }

                        }else {

                            String msg = "code = " + code + "; msg = " + integerBaseData.getMsg();

                            return Observable.error(new Throwable(msg));

                        }
                    }
                })
                .retryWhen(new io.reactivex.functions.Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) {
                        LogUtils.d(new Object[]{"--qr code polling retryWhen"});

                        // Each error is paired with the next number from 1 to the retry count and
                        // waits one poll interval before resubscribing. When the range runs out
                        // the handler completes, and so does the whole stream, reaching onComplete
                        // rather than onFailure.
                        return throwableObservable.zipWith(Observable.range(1, getPollDelayMs()), new io.reactivex.functions.BiFunction<Throwable, Integer, Integer>() {
                            @Override
                            public Integer apply(Throwable throwable, Integer integer) {
                                LogUtils.d(new Object[]{"--qr code polling retry error: " + throwable.getMessage() });
                                LogUtils.d(new Object[]{"--qr code polling retry times: " + integer });
                                return integer;
                            }
                        })
                                .flatMap(new io.reactivex.functions.Function<Integer, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(Integer integer) {
                                        return Observable.timer(getPollIntervalMs(), TimeUnit.MILLISECONDS);
                                    }
                                });
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        observable.subscribe(new QrCodeObserver<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                DisposableRegistry.getInstance().put("QR_CODE_SCAN_POLLING", d);
            }

            @Override
            public void onSuccess(Integer data) {
                // Only a response that passed the filter above reaches here, so this always means
                // scanned.
                LogUtils.d(new Object[]{"--qr code polling result: " + data });

                if (listener != null) {
                    listener.onScanned();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(new Object[]{"--qr rescode polling onError " + msg});
            }

            @Override
            public void onComplete() {
                LogUtils.d(new Object[]{"--qr code polling onComplete"});
            }

        });
    }

    private String buildRequestBody(QrCodeUrl qrCodeUrl) {
        // The poll body carries only the session id.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sessionId", qrCodeUrl.getSessionId());
        return jsonObject.toString();
    }

}
