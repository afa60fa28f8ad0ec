package com.tv.market.operator.util.cache;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * The key Glide files a loaded source under: the url, then the signature. KeyDigestCache turns it
 * into the disk-cache file name Glide itself uses.
 */
public class CacheKey implements Key {

    private final String url;
    private final Key signature;

    public CacheKey(String url, Key signature) {
        this.url = url;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(url.getBytes(STRING_CHARSET_NAME));
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) o;
        return url.equals(other.url) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        return 31 * url.hashCode() + signature.hashCode();
    }
}
