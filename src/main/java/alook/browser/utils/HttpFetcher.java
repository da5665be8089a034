/*
 * Sends GET requests and follows redirects by hand, then returns the last requested URL with its
 * response headers; no response body is ever read. fetch starts a recursive walk at count 0. Each
 * step opens a fresh connection and reads the status and header fields. On 301, 302, 303, 307 or
 * 308, it resolves the first Location value against the current URL and recurses with the count
 * plus one. trustAllCertificates replaces the process-wide default socket factory, and HTTPS
 * connections opened after that call use it.
 */
package alook.browser.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;


public abstract class HttpFetcher {
    public static final int connectTimeout = 5000;
    public static final int readTimeout = 10000;
    public static final int maxRedirects = 4;
    public static final HostnameVerifier trustAllHostnames = HttpsURLConnection.getDefaultHostnameVerifier();

    public static UrlHeaders fetch(String url, Map<String, String> headers) throws IOException {
        return fetchFollowingRedirects(url, headers, 0);
    }

    private static UrlHeaders fetchFollowingRedirects(String url, Map<String, String> headers, int redirectCount) throws IOException {
        URL urlInstance = new URL(url);
        HttpURLConnection urlConnection = null;
        try {
            if (urlInstance.getProtocol().toUpperCase().equals("HTTPS")) {
                HttpsURLConnection connection = (HttpsURLConnection)urlInstance.openConnection();
                urlConnection = connection;
            } else {
                urlConnection = (HttpURLConnection)urlInstance.openConnection();
            }
            // Redirects are followed manually so that every hop passes the maxRedirects check.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
            // Null headers means no request properties are set at all; otherwise the fixed values
            // below are set last and overwrite any caller entry with the same key.
            if (headers != null) {
                for (String key: headers.keySet()) {
                    urlConnection.setRequestProperty(key, headers.get(key));
                }
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8,ja;q=0.7");
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Accept", "*/*");
            }
            urlConnection.connect();
            Map<String, List<String>> responseHeaders = urlConnection.getHeaderFields();
            int status = urlConnection.getResponseCode();
            urlConnection.disconnect();
            if (status == 302 || status == 301 || status == 303 || status == 308 || status == 307) {
                // With maxRedirects 4, counts 0 to 3 follow, so at most five requests run; a
                // redirect at count 4 returns that URL with an empty header map.
                if (redirectCount >= maxRedirects) {
                    return new UrlHeaders(url, new HashMap<>());
                }
                List<String> locations = responseHeaders.get("Location");
                String newUrl = locations == null || locations.isEmpty() ? null : locations.get(0);
                if (newUrl == null || newUrl.isEmpty()) {
                    return new UrlHeaders(url, responseHeaders);
                }
                // A relative Location such as /next resolves against the current URL's host; an
                // unparsable one throws.
                return fetchFollowingRedirects(new URL(urlInstance, newUrl).toString(), headers, ++redirectCount);
            } else {
                return new UrlHeaders(url, responseHeaders);
            }
        } finally  {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public static void trustAllCertificates() {
        // Install the platform's default trust managers in the default SSL socket factory
        try {
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // Failures are only printed, which leaves the previous default factory in place.
            e.printStackTrace();
        }
    }
}
