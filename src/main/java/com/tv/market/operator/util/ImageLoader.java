package com.tv.market.operator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.f.b;
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.b.h;
import com.bumptech.glide.request.c;
import com.tv.market.operator.R;
import com.tv.market.operator.util.cache.CacheKey;
import com.tv.market.operator.util.cache.KeyDigestCache;

import java.io.File;
import java.io.IOException;

public class ImageLoader {

    /**
     * A null context or view makes this a silent no-op. The same color resource goes to both the
     * a(int) and b(int) calls.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if ((context == null) || (imageView == null))
            return;
        i.b(context)
                .a(url)
                .a(true)
                .a(R.color.color_glide)
                .b(R.color.color_glide)
                .a(imageView);
    }

    /**
     * Works like loadImage, but the caller picks the resource passed to both a(int) and b(int).
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        if ((context == null) || (imageView == null))
            return;
        i.b(context)
                .a(url)
                .a(true)
                .a(placeholder)
                .b(placeholder)
                .a(imageView);

    }

    /**
     * The caller's listener is attached to the request. It is never used when the context or view
     * is null.
     */
    public static void loadImageWithListener(Context context, String url, ImageView imageView, int placeholder, c listener) {
        if ((context == null) || (imageView == null))
            return;
        i.b(context)
                .a(url)
                .a(true)
                .a(placeholder)
                .b(placeholder)
                .a(listener)
                .a(imageView);

    }

    /**
     * The resource id is boxed to Integer before it is handed to the request.
     */
    public static void loadResourceImage(Context context, int resId, ImageView imageView, int placeholder) {
        if ((context == null) || (imageView == null))
            return;
        i.b(context)
                .a(Integer.valueOf(resId))
                .a(true)
                .a(placeholder)
                .b(placeholder)
                .a(imageView);

    }


    /**
     * The delivered bitmap is set on the view from the callback, not by handing the view to the
     * request.
     */
    public static void loadBitmap(Context context, String url, ImageView view) {
        if ((context == null) || (view == null))
            return;
        i.b(context)
                .a(url)
                .h()
                .a(true)
                .a(R.color.color_glide)
                .b(R.color.color_glide)
                .a(new h<Bitmap>() {
                    @Override
                    public void a(Bitmap bitmap, com.bumptech.glide.request.a.c<? super Bitmap> cVar) {
                        view.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 清空内存缓存
     */
    public static void clearMemoryCache(Context context) {

        if (context == null) return;
        i.a(context).h();
    }


    /**
     * Requests the url with DiskCacheStrategy.SOURCE and no view. Nothing is returned to the
     * caller.
     */
    public static void preloadImage(Context context, String url) {
        if (context == null) return;

        i.b(context)
                .a(url)
                .i()
                .a(true)
                .a(DiskCacheStrategy.SOURCE)
                .j();

    }

    /**
     * The focused image loads first, and the normal image loads only inside its callback, so the
     * focused state is always added before the unfocused one. StateListDrawable uses the first
     * state that matches, so this order decides what shows. The background is set only after both
     * bitmaps arrive. Context and view are not null-checked.
     */
    public static void setSelectorBackground(final Context context, final String normalImg, String focuseImg, final View view) {
        final int[] focuse = new int[]{android.R.attr.state_focused};
        final int[] unfocuse = new int[]{-android.R.attr.state_focused};
        final int[] press = new int[]{android.R.attr.state_pressed};
        final int[] unpress = new int[]{-android.R.attr.state_pressed};
        final StateListDrawable stateDrawable = new StateListDrawable();
        i.b(context).a(focuseImg).h()
                .a(new h<Bitmap>() {
                    @Override
                    public void a(Bitmap resource, com.bumptech.glide.request.a.c<? super Bitmap> transition) {
                        final BitmapDrawable fouse = new BitmapDrawable(resource);
                        stateDrawable.addState(focuse, fouse);
                        i.b(context).a(normalImg).h()
                                .a(new h<Bitmap>() {
                                    @Override
                                    public void a(Bitmap resource, com.bumptech.glide.request.a.c<? super Bitmap> transition) {
                                        BitmapDrawable unfouse = new BitmapDrawable(resource);
                                        stateDrawable.addState(unfocuse, unfouse);
                                        view.setBackground(stateDrawable);
                                    }
                                });
                    }
                });
    }

    /**
     * 获取glide获取的本地缓存图片文件
     */
    public static File getDiskCacheFile(String url) {
        // Returns null when there is no entry for the derived key or when the cache cannot be
        // opened. The size limit is 1024 * 1024 * 250 = 262,144,000 bytes.
        CacheKey originalKey = new CacheKey(url, b.a());
        KeyDigestCache digestCache = new KeyDigestCache();
        String key = digestCache.getKey(originalKey);
        File imageFile = null;
        try {
            com.bumptech.glide.a.a.c value = com.bumptech.glide.a.a.a(new File(getCacheDir(), "image_manager_disk_cache"), 1, 1, 1024 * 1024 * 250L)
                    .a(key);
            if (value != null) {
                imageFile = value.a(0);
            }
        } catch (IOException e) {
            com.google.a.a.a.a.a.a.a(e);
        }
        return imageFile;
    }

    /**
     * 获取缓存文件夹
     */
    private static String getCacheDir() {
        return "data/data/com.example.tvapp/cache/";
    }

}
