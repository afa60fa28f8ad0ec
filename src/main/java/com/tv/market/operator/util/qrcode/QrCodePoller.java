package com.tv.market.operator.util.qrcode;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.allen.library.bean.BaseData;
import com.blankj.utilcode.util.i;
import com.google.gson.m;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.entity.QrCodeUrl;

import io.reactivex.l;
import io.reactivex.n;

import java.util.concurrent.TimeUnit;

/**
 * 持有二维码图片，轮询二维码扫码状态
 */
public class QrCodePoller implements QrCodeView {

    protected Bitmap bitmap;
    protected QrCodeUrl qrCodeUrl;
    private ScanListener listener;
    /**
     * Read through getStatus(), which reports 3 once failCount reaches 7.
     */
    private int status; // 0 for init ,1 is ready ,other is error
    private int failCount;
    /**
     * Mode 1 polls ten times longer; see getPollFactor().
     */
    private int mode;

    @Override
    public boolean isBitmapReady() {
        if (bitmap == null) {
            return false;
        }
        return !bitmap.isRecycled();
    }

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
        // Exactly seven recorded errors report 3, the final error state.
        return failCount == 7 ? 3 : status;
    }

    /**
     * Each status 2 counts one failure toward the limit of seven.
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

    /**
     * Setting a listener also restarts polling for the current qrCodeUrl.
     */
    @Override
    public void setListener(ScanListener listener) {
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
     * This is a count, not milliseconds: 60000 / 2000 = 30 polls in one minute, or 300 in mode 1.
     */
    private int getPollDelayMs() {
        return getPollFactor() * 60 * 1000 / getPollIntervalMs();
    }

    public int getPollIntervalMs() {
        return 2000;
    }

    private void startPolling() {
        // Without the code data there is no session id to poll.
        if (qrCodeUrl == null) {
            i.a(new Object[]{"--qr code polling failed, beause QrCodeUrl is null"});
            return;
        }
        // Only one poll may run at a time; its handle is registered under this same tag in
        // onSubscribe.
        DisposableRegistry.getInstance().cancel("QR_CODE_SCAN_POLLING");

        String auth = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        l<BaseData<Integer>> observable = com.allen.library.a_2.a(ApiService.class)
                .postQrCodeLoop(auth, buildRequestBody(qrCodeUrl))
                .b(new io.reactivex.b.f<BaseData<Integer>, n<BaseData<Integer>>>() {
                    @Override
                    public n<BaseData<Integer>> a(BaseData<Integer> integerBaseData) {

                        int code = integerBaseData.getCode();
                        Integer result = integerBaseData.getData();

                        i.a(new Object[]{"--qr code polling on flatmap... code = " + code + "; data = " + (result != null ? result : "null")});

                        // Only code 10000 with data 1 passes through as a scan. Null data or any
                        // other value becomes a CompleteThrowable, and any other code becomes a
                        // plain Throwable with code and message.
                        if (code == 10000){
                            if (result == null){

                                return l.a((Throwable) new CompleteThrowable("data is null"));

                            }else if (result == 1){

                                return l.a(integerBaseData);

                            }else {

                                return l.a(new CompleteThrowable("qr code not scan, data = " + result));

                            }

                        }else {

                            String msg = "code = " + code + "; msg = " + integerBaseData.getMsg();

                            return l.a(new Throwable(msg));

                        }
                    }
                })
                .d(new io.reactivex.b.f<l<Throwable>, n<?>>() {
                    @Override
                    public n<?> a(l<Throwable> throwableObservable) {
                        i.a(new Object[]{"--qr code polling retryWhen"});

                        // Each error is paired with a counter that starts at 1 and is bounded by
                        // getPollDelayMs(), then waits getPollIntervalMs() milliseconds.
                        return throwableObservable.a(l.a(1, getPollDelayMs()), new io.reactivex.b.c<Throwable, Integer, Integer>() {
                            @Override
                            public Integer a(Throwable throwable, Integer integer) {
                                i.a(new Object[]{"--qr code polling retry error: " + throwable.getMessage() });
                                i.a(new Object[]{"--qr code polling retry times: " + integer });
                                return integer;
                            }
                        })
                                .b(new io.reactivex.b.f<Integer, n<?>>() {
                                    @Override
                                    public n<?> a(Integer integer) {
                                        return l.b(getPollIntervalMs(), TimeUnit.MILLISECONDS);
                                    }
                                });
                    }
                })
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.a.b.a.a());

        observable.a(new QrCodeObserver<Integer>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.b d) {
                DisposableRegistry.getInstance().put("QR_CODE_SCAN_POLLING", d);
            }

            @Override
            public void onSuccess(Integer data) {
                i.a(new Object[]{"--qr code polling result: " + data });

                if (listener != null) {
                    listener.onScanned();
                }
            }

            @Override
            public void onFailure(String msg) {
                i.a(new Object[]{"--qr rescode polling onError " + msg});
            }

            @Override
            public void onComplete() {
                i.a(new Object[]{"--qr code polling onComplete"});
            }

        });
    }

    /**
     * The poll body carries only the sessionId.
     */
    private String buildRequestBody(QrCodeUrl qrCodeUrl) {
        m jsonObject = new m();
        jsonObject.a("sessionId", qrCodeUrl.getSessionId());
        return jsonObject.toString();
    }

}
