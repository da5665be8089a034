/*
 * Delegates certificate-chain checks to the platform's default X509 trust manager, which is looked
 * up once when the class loads. If the lookup finds none or throws, the field stays null. Both
 * check methods then throw CertificateException, and getAcceptedIssuers returns an empty array.
 */
package alook.browser.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Validates certificate chains against the platform's default trust store
class SystemTrustManager implements X509TrustManager {
    private static final X509TrustManager SYSTEM_TRUST_MANAGER = findSystemTrustManager();

    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore tells the factory to use the platform's default trust store.
            factory.init((KeyStore) null);
            // A factory can return several managers of different types; only the first
            // X509TrustManager is kept.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // No usable platform trust manager; every check then fails
        }
        // Reached both when the factory throws and when it offers no X509 manager.
        return null;
    }

    /**
     * Turns a missing manager into CertificateException, the type these check methods declare,
     * rather than a NullPointerException.
     */
    private static X509TrustManager requireSystemTrustManager() throws CertificateException {
        if (SYSTEM_TRUST_MANAGER == null) {
            throw new CertificateException("No system trust manager available");
        }
        return SYSTEM_TRUST_MANAGER;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        requireSystemTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        requireSystemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Never returns null; an empty array stands for no accepted issuers.
        return SYSTEM_TRUST_MANAGER != null ? SYSTEM_TRUST_MANAGER.getAcceptedIssuers() : new X509Certificate[0];
    }
}
