/*
 * Pairs a URL string with a header map whose values are lists, so a header name can keep several
 * values. Both are stored and returned by reference.
 */
package alook.browser.utils;

import java.util.List;
import java.util.Map;

/**
 * Holds a URL together with its HTTP headers.
 */
public class UrlHeaders {
    private Map<String, List<String>> headers;
    private String url;

    public UrlHeaders(String url, Map<String, List<String>> headers) {
        this.url = url;
        this.headers = headers;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }
}
