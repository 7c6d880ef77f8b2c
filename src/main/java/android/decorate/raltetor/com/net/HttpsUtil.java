/*
 * Builds lazily, once per process, the platform's default X509 trust manager and a TLS socket
 * factory on top of it, and hands out OkHttp's host name verifier. getSSLSocketFactory calls
 * getTrustManager, so both share the same trust manager instance. Both getters are synchronized on
 * the class, so concurrent first calls create only one of each. Setup failures surface as
 * IllegalStateException rather than as checked exceptions.
 */
package android.decorate.raltetor.com.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS settings for the OkHttp client: the platform's default trust manager, a TLS socket factory
 * built on it, and OkHttp's own host name check. OkHttp 3.14 wants the factory together with its
 * trust manager (sslSocketFactory(getSSLSocketFactory(), getTrustManager())).
 */
public class HttpsUtil {
    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;

    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory load the platform's default set of
                // trusted CA certificates.
                factory.init((KeyStore) null);
                // Takes the first X509TrustManager the factory returns; managers of any other kind
                // are skipped.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("no default trust manager", e);
            }
            // This is reached when no X509 manager was found. The field stays null, so a later
            // call tries again instead of caching the failure.
            if (trustManager == null) {
                throw new IllegalStateException("no X509 trust manager on this platform");
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered. A null SecureRandom
                // lets the platform choose its default source.
                context.init(null, new TrustManager[]{getTrustManager()}, null);
                sslSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("no TLS context", e);
            }
        }
        return sslSocketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
