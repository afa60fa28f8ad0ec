/*
 * Wraps Glide calls for loading images into views, skipping the memory cache on each request. The
 * methods that load into a view return without doing anything when the context or view is null.
 * URL loads show a placeholder colour, or a caller-given drawable, while loading and on error.
 * Beyond loading, the class preloads GIFs to disk, builds focus-state backgrounds from two remote
 * images, and finds the on-disk cache file for a URL by opening the disk cache directory directly.
 */
package com.tv.market.operator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestListener;
import com.tv.market.operator.R;
import com.tv.market.operator.util.cache.CacheKey;
import com.tv.market.operator.util.cache.KeyDigestCache;

import java.io.File;
import java.io.IOException;

public class ImageLoader {

    /**
     * R.color.color_glide serves as both the placeholder and the error image. Because the memory
     * cache is skipped, each load is served from disk or the network.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if ((context == null) || (imageView == null))
            return;
        Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .placeholder(R.color.color_glide)
                .error(R.color.color_glide)
                .into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        if ((context == null) || (imageView == null))
            return;
        Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);

    }

    /**
     * The raw RequestListener receives Glide's success and failure events for this request, so its
     * generic types are unchecked.
     */
    public static void loadImageWithListener(Context context, String url, ImageView imageView, int placeholder, RequestListener listener) {
        if ((context == null) || (imageView == null))
            return;
        Glide.with(context)
                .load(url)
                .skipMemoryCache(true)
                .placeholder(placeholder)
                .error(placeholder)
                .listener(listener)
                .into(imageView);

    }

    /**
     * Boxing the id to Integer selects Glide's load overload for resource ids.
     */
    public static void loadResourceImage(Context context, int resId, ImageView imageView, int placeholder) {
        if ((context == null) || (imageView == null))
            return;
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .skipMemoryCache(true)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);

    }


    /**
     * Decodes to a Bitmap and sets it through a SimpleTarget instead of binding Glide to the view.
     * Only onResourceReady is overridden, so the view changes only once the bitmap is ready.
     */
    public static void loadBitmap(Context context, String url, ImageView view) {
        if ((context == null) || (view == null))
            return;
        Glide.with(context)
                .load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .placeholder(R.color.color_glide)
                .error(R.color.color_glide)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> cVar) {
                        view.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 清空内存缓存
     */
    public static void clearMemoryCache(Context context) {

        // Glide requires clearMemory to be called on the main thread.
        if (context == null) return;
        Glide.get(context).clearMemory();
    }


    /**
     * Requests the URL as a GIF with DiskCacheStrategy.SOURCE and preload, so the data is fetched
     * into the disk cache without being shown or kept in memory.
     */
    public static void preloadImage(Context context, String url) {
        if (context == null) return;

        Glide.with(context)
                .load(url)
                .asGif()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .preload();

    }

    /**
     * Loads the focused image first and starts the normal image only in its callback, then sets
     * the background. If either load fails, the background is left unchanged. The focused state is
     * added before the unfocused one because StateListDrawable uses the first state that matches.
     */
    public static void setSelectorBackground(final Context context, final String normalImg, String focuseImg, final View view) {
        final int[] focuse = new int[]{android.R.attr.state_focused};
        final int[] unfocuse = new int[]{-android.R.attr.state_focused};
        final int[] press = new int[]{android.R.attr.state_pressed};
        final int[] unpress = new int[]{-android.R.attr.state_pressed};
        final StateListDrawable stateDrawable = new StateListDrawable();
        Glide.with(context).load(focuseImg).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        final BitmapDrawable fouse = new BitmapDrawable(resource);
                        stateDrawable.addState(focuse, fouse);
                        Glide.with(context).load(normalImg).asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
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
        // Builds a CacheKey from the url and an empty signature, turns it into a string key with
        // KeyDigestCache, and looks it up in the image_manager_disk_cache directory opened with a
        // 250 MB limit. Returns null when no entry matches or when opening the cache throws
        // IOException.
        CacheKey originalKey = new CacheKey(url, EmptySignature.obtain());
        KeyDigestCache digestCache = new KeyDigestCache();
        String key = digestCache.getKey(originalKey);
        File imageFile = null;
        try {
            com.bumptech.glide.disklrucache.DiskLruCache diskLruCache = com.bumptech.glide.disklrucache.DiskLruCache.open(new File(getCacheDir(), "image_manager_disk_cache"), 1, 1, 1024 * 1024 * 250L);
            com.bumptech.glide.disklrucache.DiskLruCache.Value value;
            // The finally block closes the cache even if get throws; only the Value obtained
            // before closing is used afterwards.
            try {
                value = diskLruCache.get(key);
            } finally {
                diskLruCache.close();
            }
            if (value != null) {
                imageFile = value.getFile(0);
            }
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return imageFile;
    }

    /**
     * 获取缓存文件夹
     */
    private static String getCacheDir() {
        // Uses the application's internal cache directory; the lookup finds entries only if
        // Glide's disk cache lives there.
        return com.tv.market.operator.MyApp.getInstance().getCacheDir().getPath();
    }

}
