/*
 * Fetches a QR code from the server, renders it as a bitmap and hands it to registered callbacks
 * through a QrCodePoller, which later polls for the scan. requestQrCode skips work while a request
 * is in flight and reuses a cached bitmap while it is still usable. Otherwise it posts a request
 * whose retry policy depends on the mode. A successful answer fills the poller, notifies callbacks
 * and starts a timer that recycles the bitmap, stops polling and reports expiry. The request, the
 * polling and the timer are tracked in DisposableRegistry under fixed tags, which is how they find
 * and cancel each other.
 */
package com.tv.market.operator.util.qrcode;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.allen.library.bean.BaseData;
import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.api.ApiService;
import com.tv.market.operator.entity.OnQRCodeRequest;
import com.tv.market.operator.entity.QrCodeUrl;
import com.tv.market.operator.util.QrCodeUtil;
import com.tv.market.operator.util.qrcode.lifecycle.FragmentLifecycleBinder;
import com.talratra.mybaselib.util.JsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class QrCodeManager {


    private static QrCodeManager instance;
    private FragmentLifecycleBinder lifecycle;
    /**
     * One poller for the life of this manager, so its failure count carries across requests;
     * release drops it along with the manager.
     */
    private QrCodePoller poller = new QrCodePoller();

    // 二维码图片
    private Bitmap bitmap;
    // 二维码数据信息
    private QrCodeUrl qrCodeUrl;

    /**
     * addCallback ignores duplicates. notifyCallbacks and the expiry both walk this list with
     * for-each, so a callback that adds or removes callbacks during notification makes the
     * iteration throw ConcurrentModificationException.
     */
    private ArrayList<QrCodeCallback> callbacks = new ArrayList<>();

    private QrCodeManager() {

    }

    public static QrCodeManager getInstance() {
        if (instance == null) {
            instance = new QrCodeManager();
        }
        return instance;
    }

    public void bindActivity(FragmentActivity activity) {
        lifecycle = new FragmentLifecycleBinder();
        lifecycle.bind(activity);
    }

    /**
     * The poller holds the same bitmap object as the cache, so an expiry recycle turns this false.
     */
    public boolean isReady() {
        return poller.isBitmapReady();
    }

    /**
     * True while a code request is still in flight, the case in which requestQrCode starts none.
     */
    public boolean isRequesting() {
        io.reactivex.disposables.Disposable disposable = DisposableRegistry.getInstance().get("QR_CODE_REQUEST");
        return disposable != null && !disposable.isDisposed();
    }

    /**
     * 请求二维码
     */
    public void requestQrCode(int mode, OnQRCodeRequest param) {

        // A cancelled request stays in the registry, so only a live, undisposed one blocks a new
        // request.
        io.reactivex.disposables.Disposable disposable = DisposableRegistry.getInstance().get("QR_CODE_REQUEST");
        if (disposable != null && !disposable.isDisposed()) {
            LogUtils.d(new Object[]{"--qr code already request--"});
            return;
        }

        // Mode is set first because it also decides how subscribeRequest retries and how long the
        // poller keeps polling.
        poller.setMode(mode);
        poller.setStatus(0);

        // 复用二维码
        if (bitmap != null && !bitmap.isRecycled()) {
            // The cached bitmap lasts until scheduleExpire or release recycles it, so a repeated
            // request within the validity period is answered at once.
            poller.setQrCodeUrl(qrCodeUrl);
            poller.setBitmap(bitmap);
            poller.setStatus(1);
            notifyCallbacks();
            LogUtils.d(new Object[]{"--qr code do not request, beause qr-code valid --"});
            return;
        }

        // The auth value is read from the app's global map on every request; a missing entry is
        // passed on as null.
        String auth = (String) MyApp.getInstance().getGlobalMap().get("authInfo");
        Observable<BaseData<QrCodeUrl>> observable = com.allen.library.RxHttpUtils.createApi(ApiService.class)
                .postQrCodeGenerate(auth, JsonUtil.toJson(param))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        LogUtils.d(new Object[]{"--qr code request--"});


        subscribeRequest(poller, observable);


    }

    /**
     * Uses the same tag as QrCodePoller.startPolling and unsubscribe, so it stops whichever poll
     * is active.
     */
    public void cancelPolling() {
        DisposableRegistry.getInstance().cancel("QR_CODE_SCAN_POLLING");
    }

    /**
     * Clears the cached code and drops the singleton, so the next getInstance starts with a new
     * poller and no callbacks. A pending expiry timer then finds the bitmap null and does nothing.
     */
    public void release() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        qrCodeUrl = null;
        instance = null;
    }

    public void addCallback(QrCodeCallback callback) {
        if (callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
    }

    public void removeCallback(QrCodeCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyCallbacks() {
        for (QrCodeCallback callback : callbacks) {
            callback.onReady(poller);
        }
    }

    private void subscribeRequest(final QrCodePoller poller, Observable<BaseData<QrCodeUrl>> observable) {

        // Read once here, so the retry handler uses this request's mode even if setMode is called
        // again later.
        final int mode = poller.getMode();

        // Only transport or HTTP errors reach this handler. Error codes inside a delivered
        // response are handled by QrCodeObserver.dispatchCode and are never retried.
        observable.retryWhen(new io.reactivex.functions.Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) {

                // 当mode为1时候，失败后延时重试
                if (mode == 1) {

                    // Mode 1: each upstream error is paired with 1 to 4. Errors 1 to 3 wait 2
                    // seconds and resubscribe, and the fourth ends the stream with the message
                    // "-1", so at most four attempts are made. Each error also sets status 2,
                    // adding one to the poller's failure count.
                    return throwableObservable.zipWith(Observable.range(1, 4), new io.reactivex.functions.BiFunction<Throwable, Integer, Integer>() {
                        @Override
                        public Integer apply(Throwable throwable, Integer integer) {
                            poller.setStatus(2);
                            LogUtils.d(new Object[]{"--qr code request url error: " + throwable.getMessage()});
                            return integer;
                        }
                    }).flatMap(new io.reactivex.functions.Function<Integer, ObservableSource<? extends Long>>() {
                        @Override
                        public ObservableSource<? extends Long> apply(Integer it) {
                            if (it < 4) {
                                double c = Math.pow(5, it);
                                int factor = 2;
                                LogUtils.d(new Object[]{"--qr code delay time = " + factor});
                                return Observable.timer(factor, TimeUnit.SECONDS);
                            }
                            return Observable.error(new Throwable("-1"));
                        }
                    });
                }

                // 其他mode时候，只要失败一次，则不再重新请求
                else {
                    // Any other mode: the first upstream error sets status 2 and ends the stream
                    // with "-1", with no retry.
                    return throwableObservable.flatMap(new io.reactivex.functions.Function<Throwable, ObservableSource<? extends Long>>() {
                        @Override
                        public ObservableSource<? extends Long> apply(Throwable throwable) {
                            poller.setStatus(2);
                            return Observable.error(new Throwable("-1"));
                        }
                    });
                }

            }
        }).subscribe(new QrCodeObserver<QrCodeUrl>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                // Registering under the request tag is what lets isRequesting and requestQrCode
                // see this request as in flight.
                DisposableRegistry.getInstance().put("QR_CODE_REQUEST", disposable);
            }

            @Override
            public void onSuccess(QrCodeUrl data) {

                LogUtils.d(new Object[]{"--qr code onSuccess-- " + data.toString()});

                qrCodeUrl = data;
                LogUtils.d(new Object[]{"--qr code on create--"});
                // 创建二维码图片
                bitmap = createQrBitmap(qrCodeUrl.getServerUrl());
                // If the bitmap can't be built, the poller stays untouched, no one is notified and
                // no expiry is scheduled; the request is still cancelled below.
                if (bitmap != null) {
                    LogUtils.d(new Object[]{"--qr code create success--"});
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(data.getVaildTime());
                    LogUtils.d(new Object[]{"--qr code vaild time: " + new StringBuffer()
                            .append(calendar.get(Calendar.YEAR)).append("-")
                            .append(calendar.get(Calendar.MONTH)).append("-")
                            .append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ")
                            .append(calendar.get(Calendar.HOUR_OF_DAY)).append(":")
                            .append(calendar.get(Calendar.MINUTE)).append(":")
                            .append(calendar.get(Calendar.SECOND))});

                    poller.setBitmap(bitmap);
                    poller.setQrCodeUrl(data);
                    poller.setStatus(1);

                    notifyCallbacks();

                    // 请求成功时候，安排倒计时退出。
                    scheduleExpire(poller, qrCodeUrl.getVaildTime());
                }

                // Disposing the finished request lets the next requestQrCode run instead of being
                // treated as in flight.
                DisposableRegistry.getInstance().cancel("QR_CODE_REQUEST");
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.d(new Object[]{"--qr code error:" + msg});
                // Callbacks still get onReady on failure and must read getStatus. It is 2 or 3
                // after the retry paths, while a failing server code leaves the 0 set in
                // requestQrCode.
                notifyCallbacks();
                DisposableRegistry.getInstance().cancel("QR_CODE_REQUEST");
            }

            @Override
            public void onComplete() {
                LogUtils.d(new Object[]{"--qr code complete:"});
            }
        });
    }


    /**
     * A 300 dp square, converted to pixels for the current display.
     */
    private Bitmap createQrBitmap(String content) {
        int width = QrCodeUtil.dpToPx(MyApp.getInstance(), 300);
        int height = QrCodeUtil.dpToPx(MyApp.getInstance(), 300);
        return QrCodeUtil.createQrCode(content, width, height);
    }

    private void scheduleExpire(final QrCodePoller poller, long time) {

        LogUtils.d(new Object[]{"--qr code expire task prepare to run, valid time: " + time});
        LogUtils.d(new Object[]{"--qr code expire task run times: " + (int) (time / 1000 )});

        // The valid time is used as a delay in milliseconds from now, so a value of 60000 expires
        // the code one minute after it arrived.
        Observable.timer(time, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        LogUtils.d(new Object[]{"--qr code expire task running--"});
                        DisposableRegistry.getInstance().put("QR_CODE_EXPIRE", d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onExpire((Long)o);
                    }

                    public void onExpire(Long tick) {
                        LogUtils.d(new Object[]{"--qr code make exprie--"});
                        // A bitmap already cleared by release or recycled earlier leaves the
                        // expiry nothing to do.
                        if (bitmap == null) {
                            return;
                        }
                        if (bitmap.isRecycled()) {
                            return;
                        }
                        // Recycling marks the expiry: isReady turns false, and the next
                        // requestQrCode skips the cache and fetches a new code.
                        bitmap.recycle();

                        poller.unsubscribe();

                        for (QrCodeCallback callback : callbacks) {
                            LogUtils.d(new Object[]{"--qr code call back exprie--"});
                            callback.onExpired();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
