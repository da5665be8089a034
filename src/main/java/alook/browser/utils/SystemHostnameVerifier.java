package alook.browser.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Verifies host names with the platform's default verifier, captured before any replacement
class SystemHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once at class load, so later changes to the default verifier do not reach this
     * class.
     */
    private static final HostnameVerifier SYSTEM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return SYSTEM_VERIFIER.verify(hostname, session);
    }
}
