package abs.ga.webservices.rest;

import abs.ga.GaLog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Provides a TLS socket factory and trust manager that validate server certificates
 * against the platform's default trusted certificate authorities.
 */
public class SSLConnection {

    private SSLConnection() {
    }
    /**
     * Both are built on first use and then reused for the life of the process.
     */
    private static SSLSocketFactory socketFactory = null;
    private static X509TrustManager trustManager = null;

    /**
     * For the SOAP calls, whose transport uses HttpsURLConnection: gives every later HTTPS
     * connection of the process the socket factory of the REST client, so both validate the
     * server's certificate the same way; host names keep the default check.
     */
    public static void installSocketFactory() {
        HttpsURLConnection.setDefaultSSLSocketFactory(getSocketFactory());
    }

    /**
     * If the TLS context cannot be created, the error is only logged and null is returned. The
     * field stays null, so the next call tries again.
     */
    static SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            X509TrustManager manager = getTrustManager();

            try {
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                // No key managers are passed, so no client certificate is offered. Server
                // certificates are checked by the platform's default trust manager.
                sslcontext.init(null, new X509TrustManager[]{manager}, new SecureRandom());

                socketFactory = sslcontext.getSocketFactory();
            } catch (NoSuchAlgorithmException | KeyManagementException exc) {
                GaLog.e("allowAllSSL", "", exc);
            }
        }

        return socketFactory;
    }

    static X509TrustManager getTrustManager() {
        if (trustManager == null) {
            trustManager = defaultTrustManager();
        }

        return trustManager;
    }

    /**
     * The default algorithm with a null KeyStore loads the system certificate authorities. This
     * method either returns an X509 manager or throws; it never returns null.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException exc) {
            GaLog.e("defaultTrustManager", "", exc);
        }
        // Also reached after a caught exception, so getTrustManager never hands out null.
        throw new IllegalStateException("No default X509TrustManager available");
    }

    /**
     * Trust manager that accepts every certificate.
     */
    public static class FakeX509TrustManager implements X509TrustManager {

        private static final X509Certificate[] _AcceptedIssuers = new X509Certificate[]{};

        @Override
        public void checkClientTrusted(final X509Certificate[] certificates, final String authType) {

        }

        @Override
        public void checkServerTrusted(final X509Certificate[] certificates, final String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return _AcceptedIssuers;
        }
    }
}
