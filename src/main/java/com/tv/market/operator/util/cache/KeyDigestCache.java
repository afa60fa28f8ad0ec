/*
 * Maps Glide Key objects to hex SHA-256 digests of their disk-cache bytes and keeps up to 1000
 * results in an LRU cache. Only the get and the put lock the cache and the digest runs outside the
 * lock, so two threads missing on the same key may both compute it.
 */
package com.tv.market.operator.util.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * 用于KEY缓存映射
 */

public class KeyDigestCache {

    private final LruCache<Key, String> cache
            = new LruCache<>(1000);
    public  String getKey(Key key) {
        String safeKey;
        synchronized (cache) {
            safeKey = cache.get(key);
        }
        if (safeKey == null) {
            try {
                final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                // The key writes its own bytes into the digest, so equal keys give equal hex
                // strings.
                key.updateDiskCacheKey(messageDigest);
                safeKey = Util.sha256BytesToHex(messageDigest.digest());
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            synchronized (cache) {
                cache.put(key, safeKey);
            }
        }
        return safeKey;
    }
}
