/*
 * On the first getter call, builds one TLS socket factory on the platform's default trust store.
 * It then hands out that factory together with the trust manager it was built on, plus the default
 * host name verifier. A failure while building surfaces as IllegalStateException from the getter.
 */
package com.lanvezo.ott.data.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the EPG clients: a socket factory built on the system's trusted certificates
 * and the platform's host name check.
 */
public class SSLSocketClient {
    private X509TrustManager trustManager;
    private SSLSocketFactory sslSocketFactory;

    public X509TrustManager getTrustManager() {
        init();
        return trustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        init();
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Being synchronized with the null check means concurrent first calls build the factory only
     * once. A failed build leaves the factory null, so the next call tries again.
     */
    private synchronized void init() {
        if (sslSocketFactory != null) {
            return;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    // The first X509TrustManager offered is the one used.
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered, and a null
            // SecureRandom keeps the default source.
            context.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("TLS setup failed", e);
        }
    }
}
