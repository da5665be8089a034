package alook.browser.base;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.a0;
import okhttp3.b0;
import okhttp3.k;

/**
 * Creates OkHttp clients used for image loading.
 */
public abstract class HttpClientFactory {
    /**
     * Any failure, including a first trust manager that is not an X509TrustManager, is rethrown
     * wrapped in RuntimeException.
     */
    public static a0 createBuilder(int max_connections) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            a0 clientBuilder = new a0();
            // 2147483647 is Integer.MAX_VALUE, here in milliseconds.
            clientBuilder.f(2147483647L, TimeUnit.MILLISECONDS);
            clientBuilder.i(60000L, TimeUnit.MILLISECONDS);
            clientBuilder.c(30000L, TimeUnit.MILLISECONDS);
            // max_connections is passed on unchecked, paired with a five-minute span.
            clientBuilder.d(new k(max_connections, 5L, TimeUnit.MINUTES));
            clientBuilder.h(sslSocketFactory, (X509TrustManager)trustManagers[0]);
            clientBuilder.g(true);
            return clientBuilder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a fresh client on every call; nothing is cached.
     */
    public static b0 createClient(int max_connections) {
        return createBuilder(max_connections).b();
    }
}
