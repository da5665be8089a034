/*
 * Builds OkHttp clients whose TLS uses an SSLContext set up with the platform's default trust
 * managers. createClient builds the result of createBuilder, and CustomAppGlideModule calls it
 * with 8.
 */
package alook.browser.base;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * Creates OkHttp clients used for image loading.
 */
public abstract class HttpClientFactory {
    public static OkHttpClient.Builder createBuilder(int max_connections) {
        // Any failure while setting up TLS, including the cast of the trust manager, is rethrown
        // wrapped in RuntimeException, so callers see no checked exception.
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default set of trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // 2147483647 ms is Integer.MAX_VALUE, about 24.8 days, so reads hardly ever time out;
            // writes stop after 60 s and connection attempts after 30 s.
            clientBuilder.readTimeout(2147483647L, TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
            clientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
            // max_connections limits idle pooled connections, not active ones, and each idle
            // connection is evicted after 5 minutes; with 8, at most 8 idle sockets stay open.
            clientBuilder.connectionPool(new ConnectionPool(max_connections, 5L, TimeUnit.MINUTES));
            // OkHttp needs the X509TrustManager that matches the socket factory; a first trust
            // manager of another kind throws ClassCastException, which is wrapped below.
            clientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
            // Lets OkHttp retry a request when a route fails or a pooled connection has gone
            // stale.
            clientBuilder.retryOnConnectionFailure(true);
            return clientBuilder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static OkHttpClient createClient(int max_connections) {
        return createBuilder(max_connections).build();
    }
}
