// Stand-in for the RxHttpUtils library (com.allen.library, not served by any registry): writes a
// downloaded body to destFileDir/fileName on the io thread and reports progress (percent) and
// errors on the main thread.
package com.allen.library.download;

import android.os.Handler;
import android.os.Looper;

import com.allen.library.manage.RxHttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public abstract class DownloadObserver implements Observer<ResponseBody> {

    private final String fileName;
    private final String destFileDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Disposable disposable;

    public DownloadObserver(String fileName, String destFileDir) {
        this.fileName = fileName;
        this.destFileDir = destFileDir;
    }

    protected abstract void onError(String errorMsg);

    protected abstract void onSuccess(long bytesRead, long contentLength, float progress, boolean done, String filePath);

    protected void doOnError(String errorMsg) {
        onError(errorMsg);
    }

    protected String setTag() {
        return null;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        RxHttpManager.get().add(setTag(), d);
    }

    @Override
    public void onNext(ResponseBody body) {
        try {
            saveFile(body);
        } catch (IOException e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        final String msg = String.valueOf(e.getMessage());
        mainHandler.post(() -> doOnError(msg));
    }

    @Override
    public void onComplete() {
    }

    private void saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, fileName);
        long total = body.contentLength();
        long read = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (disposable != null && disposable.isDisposed()) {
                    return;
                }
                out.write(buffer, 0, n);
                read += n;
                float progress = total > 0 ? read * 100f / total : 0;
                if ((int) progress != lastPercent && progress < 100) {
                    lastPercent = (int) progress;
                    post(read, total, progress, false, file.getAbsolutePath());
                }
            }
        }
        post(read, total, 100f, true, file.getAbsolutePath());
    }

    private void post(long read, long total, float progress, boolean done, String path) {
        mainHandler.post(() -> onSuccess(read, total, progress, done, path));
    }
}
