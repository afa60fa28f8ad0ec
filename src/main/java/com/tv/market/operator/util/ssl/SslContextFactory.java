/*
 * Builds a TLS SSLContext whose only trust manager is a TrustAllCertificates, with default key
 * managers and a new SecureRandom. The trust manager array is created once and shared by every
 * context.
 */
package com.tv.market.operator.util.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SslContextFactory {

    private static TrustManager[] trustManagers;

    public static SSLContext createContext() {
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new TrustAllCertificates()};
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Null when TLS is unavailable or init fails, so callers must handle that.
        return sslContext;
    }
}
