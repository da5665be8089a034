// Stand-in for the web engine's XWalkView (a Crosswalk/Chromium fork, not served; the engine is a
// renderer and is not rebuilt). A real View in the view tree that keeps its URL, title, back/forward
// history, settings and user agent. A load reads http(s), file and about:blank addresses off the main
// thread, with the engine's cookies, and reports to its clients on the main looper in the engine's
// order: navigation started, loading started, progress, title received, load stopped (a load error
// first for an address it can't read). It runs no script (evaluateJavascript answers null, but the
// page script's outHtml, which gives the HTML it read as a JSON string) and draws no page; find counts the query in the text of the page it read.
package com.torbelix.xwalk.refactor;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * Each load takes a new number in loadSeq, and a read's result posted back to the main looper is
 * dropped unless that number is still the latest and the view is not destroyed. That is how
 * stopLoading, onDestroy and any newer load discard older reads without stopping them. startLoad
 * reports the start, read runs fetch on the reader pool, and onRead then does one of five things:
 * it reads a server redirect again, reports an error, asks for Basic credentials, hands off a
 * download or commits. commit takes the title, searchable text, icon and theme colour from the
 * HTML, then pushes a history entry or selects the one that a history move named.
 */
public class XWalkView extends FrameLayout {
    /** Where saveState puts the state that restoreState reads. */
    private static final String STATE_KEY = "XWALKVIEW_STATE";
    /** Chromium's page transition qualifier of a redirect that the server sent. */
    private static final int SERVER_REDIRECT = 0x80000000;
    private static final int MAX_REDIRECTS = 20;
    // The load error codes, as android.webkit.WebViewClient numbers them.
    private static final int ERROR_IO = -7;
    private static final int ERROR_HOST_LOOKUP = -2;
    private static final int ERROR_CONNECT = -6;
    private static final int ERROR_TIMEOUT = -8;
    private static final int ERROR_REDIRECT_LOOP = -9;
    private static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    private static final int ERROR_UNSUPPORTED_SCHEME = -10;
    private static final int ERROR_FILE_NOT_FOUND = -14;

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern UNSEEN = Pattern.compile("<(script|style|head)[^>]*>.*?</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<(link|meta)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private static final ExecutorService READER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "XWalkView page reader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final XWalkSettings settings = new XWalkSettings();
    private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);
    private final Map<String, Object> javascriptInterfaces = new HashMap<>();
    private String userAgent = XWalkSettings.getDefaultUserAgent();
    /** The extra request headers of the load that loadUrl started last; reloads and history moves send none. */
    private Map<String, String> loadHeaders;
    private String url;
    private String title;
    private String pageText = "";
    private String pageHtml = "";
    private int themeColor;
    private boolean destroyed;
    private int loadSeq;
    private boolean loading;
    private String findQuery;
    private int findCount;
    private int findOrdinal;
    private float lastTouchX;
    private float lastTouchY;

    private XWalkClient xwalkClient;
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;
    private XWalkWebChromeClient webChromeClient;
    private XWalkDownloadListener downloadListener;
    private XWalkFindListener findListener;

    public XWalkView(Context context) {
        super(context);
        EngineNatives.install(context);
    }

    // ---- Clients, settings, scripts ----

    public void setXWalkClient(XWalkClient client) {
        xwalkClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setXWalkWebChromeClient(XWalkWebChromeClient client) {
        webChromeClient = client;
    }

    public void setDownloadListener(XWalkDownloadListener listener) {
        downloadListener = listener;
    }

    public void setFindListener(XWalkFindListener listener) {
        findListener = listener;
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * The object is only kept in a map, which onDestroy empties; no page here ever sees it, unlike
     * Crosswalk, which makes it callable from the page's JavaScript under this name.
     */
    public void addJavascriptInterface(Object object, String name) {
        javascriptInterfaces.put(name, object);
    }

    public void removeJavascriptInterface(String name) {
        javascriptInterfaces.remove(name);
    }

    /** No script runs here: the callback gets null, later on the main looper, as an engine answers. */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        String answer = script.startsWith("window.__firefox__.outHtml(") ? org.json.JSONObject.quote(pageHtml) : null;
        if (callback != null) MAIN.post(() -> callback.onReceiveValue(answer));
    }

    // ---- Page ----

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /** The page's theme-color, or 0 when it names none. */
    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Fixed at false in this stub, unlike Crosswalk, which reports whether the page has gone
     * fullscreen; this view also never calls onFullscreenToggled.
     */
    public boolean hasEnteredFullscreen() {
        return false;
    }

    public XWalkHitTestResult getHitTestResult() {
        return new XWalkHitTestResult();
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    public boolean canGoBack() {
        return history.getCurrentIndex() > 0;
    }

    public boolean canGoForward() {
        return history.getCurrentIndex() < history.size() - 1;
    }

    public void goBack() {
        history.navigate(XWalkNavigationHistory.DirectionInternal.BACKWARD, 1);
    }

    public void goForward() {
        history.navigate(XWalkNavigationHistory.DirectionInternal.FORWARD, 1);
    }

    // ---- Loading ----

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url == null || url.isEmpty() || destroyed) return;
        // A javascript: address runs nothing here, unlike Crosswalk, which runs the script in the
        // page: it goes to evaluateJavascript with no callback, and the URL, page and history stay
        // as they are.
        if (url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
            return;
        }
        loadHeaders = additionalHttpHeaders;
        startLoad(url, false, -1);
    }

    /** Loads the current entry again; the stand-in keeps no cache, so every mode reads anew. */
    public void reload(int mode) {
        loadHeaders = null;
        XWalkNavigationItem current = history.current();
        if (current != null) startLoad(current.getUrl(), true, -1);
        else if (url != null) startLoad(url, true, -1);
    }

    void loadHistoryEntry(int index) {
        loadHeaders = null;
        startLoad(history.getItemAt(index).getUrl(), false, index);
    }

    public void stopLoading() {
        // Unlike Crosswalk, which cancels the request, this leaves the reader thread reading;
        // raising loadSeq only makes read drop the result, and the client hears CANCELLED at once.
        if (!loading) return;
        loadSeq++;
        loading = false;
        if (uiClient != null) uiClient.onPageLoadStopped(this, url, XWalkUIClient.LoadStatusInternal.CANCELLED);
    }

    /** Nothing is cached: each load reads the page anew. */
    public void clearCache(boolean includeDiskFiles) {
    }

    private void startLoad(String address, boolean isReload, int historyIndex) {
        int seq = ++loadSeq;
        loading = true;
        url = address;
        if (uiClient != null) {
            uiClient.onNavigationStarted(this, address, isReload, historyIndex >= 0, false);
            uiClient.onDidStartLoading(this, address);
        }
        if (resourceClient != null) resourceClient.onProgressChanged(this, 10);
        read(seq, address, null, isReload, historyIndex, 0);
    }

    private void read(int seq, String address, String authorization, boolean isReload, int historyIndex, int redirects) {
        String agent = userAgent;
        Map<String, String> headers = loadHeaders;
        READER.execute(() -> {
            Page page = fetch(address, authorization, agent, headers);
            MAIN.post(() -> {
                if (seq == loadSeq && !destroyed) onRead(seq, page, isReload, historyIndex, redirects);
            });
        });
    }

    private void onRead(int seq, Page page, boolean isReload, int historyIndex, int redirects) {
        if (page.redirect != null && redirects >= MAX_REDIRECTS) {
            fail(page, ERROR_REDIRECT_LOOP, "net::ERR_TOO_MANY_REDIRECTS");
            page.redirect = null;
        }
        if (page.redirect != null) {
            boolean handled = resourceClient != null && resourceClient.shouldOverrideUrlLoading(
                    this, page.redirect, false, isReload, true, true, SERVER_REDIRECT);
            if (handled) {
                finishLoad(XWalkUIClient.LoadStatusInternal.CANCELLED);
                return;
            }
            url = page.redirect;
            if (uiClient != null) uiClient.onNavigationStarted(this, url, isReload, historyIndex >= 0, true);
            read(seq, page.redirect, null, isReload, historyIndex, redirects + 1);
        } else if (page.errorCode != 0) {
            if (resourceClient != null) resourceClient.onReceivedLoadError(this, page.errorCode, page.errorDescription, page.url);
            finishLoad(XWalkUIClient.LoadStatusInternal.FAILED);
        } else if (page.authRealm != null && resourceClient != null) {
            resourceClient.onReceivedHttpAuthRequest(this, new XWalkHttpAuthHandler(authorization -> {
                if (seq != loadSeq || destroyed) return;
                if (authorization != null) read(seq, page.url, authorization, isReload, historyIndex, redirects);
                else commit(page, isReload, historyIndex);
            }), Uri.parse(page.url).getHost(), page.authRealm);
        } else if (page.download) {
            XWalkNavigationItem current = history.current();
            String referrer = current != null ? current.getUrl() : "about:blank";
            url = current != null ? current.getUrl() : null;
            // The values go in the order that the engine passes them (TabDownloadListener reads them
            // so): url, referrer, user agent, content disposition, mime type, length, then the POST
            // body as chars, the method, the referrer again and the POST body as bytes (a GET has none).
            if (downloadListener != null) downloadListener.onDownloadStart(page.url, referrer, userAgent,
                    page.contentDisposition, page.mimeType, page.contentLength, null, "GET", referrer, null);
            finishLoad(XWalkUIClient.LoadStatusInternal.CANCELLED);
        } else {
            commit(page, isReload, historyIndex);
        }
    }

    private void commit(Page page, boolean isReload, int historyIndex) {
        url = page.url;
        String html = page.body;
        pageHtml = html;
        Matcher titleMatch = TITLE.matcher(html);
        String pageTitle = titleMatch.find() ? Html.fromHtml(titleMatch.group(1), Html.FROM_HTML_MODE_LEGACY).toString().trim() : "";
        if (pageTitle.isEmpty()) pageTitle = page.fallbackTitle != null ? page.fallbackTitle : url;
        title = pageTitle;
        pageText = page.isText ? Html.fromHtml(UNSEEN.matcher(html).replaceAll(" "), Html.FROM_HTML_MODE_LEGACY).toString() : "";
        findQuery = null;
        if (historyIndex >= 0) history.setCurrentIndex(historyIndex);
        else if (!isReload || history.current() == null) history.push(url, title);
        history.current().title = title;
        if (uiClient != null) uiClient.onReceivedTitle(this, title);
        String icon = null;
        int color = 0;
        Matcher tags = TAG.matcher(html);
        while (tags.find()) {
            String tag = tags.group();
            String rel = attribute(tag, "rel");
            if (icon == null && rel != null && rel.toLowerCase(Locale.ROOT).contains("icon") && attribute(tag, "href") != null) {
                try {
                    icon = URI.create(url).resolve(attribute(tag, "href").trim()).toString();
                } catch (IllegalArgumentException ignored) {
                    // An address that can't be read names no icon.
                }
            } else if (color == 0 && "theme-color".equalsIgnoreCase(attribute(tag, "name"))) {
                try {
                    color = Color.parseColor(String.valueOf(attribute(tag, "content")).trim());
                } catch (IllegalArgumentException ignored) {
                    // Not a colour that Android reads: the page keeps none.
                }
            }
        }
        if (icon != null && uiClient != null) uiClient.onIconAvailable(this, icon);
        if (color != themeColor) {
            themeColor = color;
            if (uiClient != null) uiClient.onDidChangeThemeColor(this);
        }
        if (xwalkClient != null) xwalkClient.doUpdateVisitedHistory(this, url, isReload);
        finishLoad(XWalkUIClient.LoadStatusInternal.FINISHED);
    }

    private void finishLoad(XWalkUIClient.LoadStatusInternal status) {
        loading = false;
        if (status == XWalkUIClient.LoadStatusInternal.FINISHED && resourceClient != null) resourceClient.onProgressChanged(this, 100);
        if (uiClient != null) uiClient.onPageLoadStopped(this, url, status);
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    }

    /** What a read found: a page, a redirect, a request for credentials, a download or an error. */
    private static final class Page {
        String url;
        String body = "";
        boolean isText = true;
        String fallbackTitle;
        String redirect;
        String authRealm;
        boolean download;
        String contentDisposition;
        String mimeType;
        long contentLength = -1;
        int errorCode;
        String errorDescription;
    }

    /** Runs off the main thread. */
    private Page fetch(String address, String authorization, String agent, Map<String, String> headers) {
        Page page = new Page();
        page.url = address;
        String scheme = Uri.parse(address).getScheme();
        scheme = scheme == null ? "" : scheme.toLowerCase(Locale.ROOT);
        try {
            if (address.equals("about:blank")) {
                page.fallbackTitle = "";
            } else if (scheme.equals("file")) {
                String path = Uri.parse(address).getPath();
                page.fallbackTitle = new File(path).getName();
                InputStream in = path.startsWith("/android_asset/")
                        ? getContext().getAssets().open(path.substring("/android_asset/".length()))
                        : new FileInputStream(path);
                describe(page, URLConnection.guessContentTypeFromName(path), null);
                if (page.isText) page.body = readText(in, null);
                else in.close();
            } else if (scheme.equals("http") || scheme.equals("https")) {
                fetchHttp(page, authorization, agent, headers);
            } else {
                page.errorCode = ERROR_UNSUPPORTED_SCHEME;
                page.errorDescription = "net::ERR_UNKNOWN_URL_SCHEME";
            }
        } catch (UnknownHostException e) {
            fail(page, ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED");
        } catch (ConnectException e) {
            fail(page, ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED");
        } catch (SocketTimeoutException e) {
            fail(page, ERROR_TIMEOUT, "net::ERR_TIMED_OUT");
        } catch (SSLException e) {
            // A TLS failure becomes a plain load error here; unlike the engine, this view never
            // calls onReceivedSslError, so a client cannot choose to proceed.
            fail(page, ERROR_FAILED_SSL_HANDSHAKE, "net::ERR_SSL_PROTOCOL_ERROR");
        } catch (FileNotFoundException e) {
            fail(page, ERROR_FILE_NOT_FOUND, "net::ERR_FILE_NOT_FOUND");
        } catch (IOException | RuntimeException e) {
            fail(page, ERROR_IO, "net::ERR_FAILED");
        }
        return page;
    }

    private static void fail(Page page, int code, String description) {
        page.errorCode = code;
        page.errorDescription = description;
    }

    private void fetchHttp(Page page, String authorization, String agent, Map<String, String> headers) throws IOException {
        URI uri = URI.create(page.url);
        HttpURLConnection connection = (HttpURLConnection) new URL(page.url).openConnection();
        try {
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (agent != null) connection.setRequestProperty("User-Agent", agent);
            if (headers != null) for (Map.Entry<String, String> header : headers.entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
            String cookie = EngineNatives.COOKIES.header(uri);
            if (cookie != null) connection.setRequestProperty("Cookie", cookie);
            if (authorization != null) connection.setRequestProperty("Authorization", authorization);
            int status = connection.getResponseCode();
            EngineNatives.COOKIES.store(uri, connection.getHeaderFields());
            String location = connection.getHeaderField("Location");
            if (status >= 300 && status < 400 && location != null) {
                page.redirect = uri.resolve(location.trim()).toString();
                return;
            }
            String challenge = connection.getHeaderField("WWW-Authenticate");
            // Only a Basic challenge is reported; a 401 with another scheme, Digest for example,
            // commits its error body as the page, whereas the engine handles those schemes too.
            if (status == 401 && challenge != null && challenge.trim().toLowerCase(Locale.ROOT).startsWith("basic")) {
                String realm = attribute(challenge, "realm");
                page.authRealm = realm == null ? "" : realm;
            }
            page.contentLength = connection.getContentLengthLong();
            String contentType = connection.getContentType();
            describe(page, contentType, connection.getHeaderField("Content-Disposition"));
            String path = uri.getPath();
            page.fallbackTitle = path == null || path.endsWith("/") ? null : path.substring(path.lastIndexOf('/') + 1);
            if (page.isText && !page.download) {
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (in != null) page.body = readText(in, contentType);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Text, markup, images and media show in the view; anything else, or an attachment, downloads. */
    private static void describe(Page page, String contentType, String disposition) {
        String mime = contentType == null ? "" : contentType.split(";")[0].trim().toLowerCase(Locale.ROOT);
        page.mimeType = mime.isEmpty() ? null : mime;
        page.contentDisposition = disposition;
        page.isText = mime.isEmpty() || mime.startsWith("text/") || mime.endsWith("xml") || mime.endsWith("json");
        boolean shown = page.isText || mime.startsWith("image/") || mime.startsWith("video/") || mime.startsWith("audio/");
        page.download = !shown || (disposition != null && disposition.trim().toLowerCase(Locale.ROOT).startsWith("attachment"));
    }

    private static String readText(InputStream in, String contentType) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        // The charset that the Content-Type names, else the one that the page's head names, else UTF-8.
        Matcher m = CHARSET.matcher(contentType != null ? contentType : "");
        if (!m.find()) m = CHARSET.matcher(new String(bytes.toByteArray(), 0, Math.min(bytes.size(), 1024), StandardCharsets.ISO_8859_1));
        Charset charset = StandardCharsets.UTF_8;
        if (m.find(0)) {
            try {
                charset = Charset.forName(m.group(1));
            } catch (IllegalArgumentException ignored) {
                // An unknown charset name: read as UTF-8.
            }
        }
        return new String(bytes.toByteArray(), charset);
    }

    // ---- Find in page ----

    /** Counts the query, ignoring case, in the text of the page read, and reports it. */
    public void findAllAsync(String query) {
        findQuery = query;
        findCount = 0;
        findOrdinal = 0;
        // Matches are only counted, never highlighted or scrolled to, unlike the engine; the
        // search resumes after each match, so "aa" in "aaaa" counts 2, not 3.
        if (query != null && !query.isEmpty()) {
            String text = pageText.toLowerCase(Locale.ROOT);
            String needle = query.toLowerCase(Locale.ROOT);
            for (int at = text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + needle.length())) findCount++;
        }
        reportFind();
    }

    public void findNext(boolean forward) {
        if (findQuery == null || findCount == 0) return;
        findOrdinal = (findOrdinal + (forward ? 1 : findCount - 1)) % findCount;
        reportFind();
    }

    public void clearMatches() {
        findQuery = null;
        findCount = 0;
        findOrdinal = 0;
    }

    private void reportFind() {
        XWalkFindListener listener = findListener;
        int ordinal = findOrdinal;
        int count = findCount;
        if (listener != null) MAIN.post(() -> listener.onFindResultReceived(ordinal, count, true));
    }

    // ---- State ----

    public boolean saveState(Bundle outState) {
        if (outState == null) return false;
        outState.putByteArray(STATE_KEY, history.toBytes());
        return true;
    }

    /** Takes back a saved history and loads its current entry. */
    public boolean restoreState(Bundle inState) {
        byte[] state = inState == null ? null : inState.getByteArray(STATE_KEY);
        if (state == null || !history.fromBytes(state)) return false;
        if (history.current() != null) loadHistoryEntry(history.getCurrentIndex());
        return true;
    }

    // ---- Lifecycle and view ----

    /** The stand-in runs no timers or media, so hiding and showing pause and resume nothing. */
    public void onHide() {
    }

    public void onShow() {
    }

    /** The stand-in draws no page to pull down. */
    public void enableSwipeRefresh(boolean enable) {
    }

    /** The stand-in has no DevTools server. */
    public void enableRemoteDebugging() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        if (destroyed) return;
        onDestroy();
    }

    public void onDestroy() {
        // Unlike Crosswalk, which frees the page's engine here, this only sets flags: the raised
        // loadSeq drops reads still in flight, and loadUrl returns early from now on.
        destroyed = true;
        loadSeq++;
        loading = false;
        javascriptInterfaces.clear();
    }

    /**
     * The page is as wide and as tall as the view, so a drag over-scrolls at once: onOverScrolled
     * reports it clamped in the direction of the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(lastTouchX - event.getRawX());
                int dy = Math.round(lastTouchY - event.getRawY());
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                if (dx != 0 || dy != 0) overScrollBy(dx, dy, getScrollX(), getScrollY(), 0, 0, 0, 0, true);
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }
}
