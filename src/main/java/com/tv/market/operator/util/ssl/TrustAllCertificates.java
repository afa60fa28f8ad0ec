/*
 * An X509TrustManager that checks server chains with the platform's default trust manager, found
 * lazily and then reused. Client chains pass without checks, and the accepted-issuers list is
 * empty.
 */
package com.tv.market.operator.util.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertificates implements X509TrustManager {

    private static final X509Certificate[] EMPTY_CERTS = new X509Certificate[0];

    private X509TrustManager systemTrustManager;

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String auth) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String auth) throws CertificateException {
        X509TrustManager trustManager = getSystemTrustManager();
        // If no default trust manager can be found, every server chain is rejected.
        if (trustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        // 使用系统默认的证书校验
        trustManager.checkServerTrusted(cert, auth);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return EMPTY_CERTS;
    }

    /**
     * synchronized so concurrent handshakes look up the default trust manager only once; a failed
     * lookup leaves the field null and is tried again on the next call.
     */
    private synchronized X509TrustManager getSystemTrustManager() {
        if (systemTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        systemTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
        return systemTrustManager;
    }

}
