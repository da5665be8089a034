/*
 * Receives a tab's page and window events, each call naming the TabController it came from. The
 * events cover the load lifecycle (attach, start, progress, document loaded, loading state),
 * title, URL and history changes, scrolling, visibility, focus, close, reload and renderer
 * crashes. Some calls are requests that carry an XWalk callback or handler for the implementer to
 * answer, such as geolocation, HTTP auth, file choosing and new windows.
 */
package alook.browser.tab;

import android.content.Intent;
import android.webkit.ValueCallback;

import alook.browser.model.LoginCredential;

import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions;
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler;
import com.torbelix.xwalk.refactor.XWalkUIClient;
import com.torbelix.xwalk.refactor.XWalkView;

public interface TabWebViewDelegate {
    void onPageAttached(TabController tab);
    void onPageStarted(TabController tab, TabInfo newTabInfo);
    void onDocumentLoaded(TabController tabController, XWalkView xWalkView, String urlString);
    void onPageTitleChanged(TabController tab, String title);
    void onPageUrlChanged(TabController tab, String url);
    void onPageLoadingChanged(TabController tab, XWalkView xWalkView, boolean isLoading);
    void onLoadProgress(TabController tab, XWalkView xWalkView, int progressInPercent);
    void onLoadUrl(TabController tab, XWalkView xWalkView, String urlString);
    void onUrlIntercepted(TabController tab, DownloadInfo downloadInfo);
    void onScrollChanged(TabController tab, int scrollX, int scrollY, boolean clampedX);
    void onVisibilityChanged(TabController tab, int redColor, boolean charSequence);
    void onHistoryChanged(TabController tab);
    void onGeolocationPromptShow(TabController tab, String charSequence, XWalkGeolocationPermissions.Callback callback);
    /**
     * This is the only method here that returns a value; the boolean goes back to the XWalk
     * caller, and a created view is handed over through valueCallback.
     */
    boolean onCreateWindow(TabController tab, XWalkView xWalkView, XWalkUIClient.InitiateByInternal initiateByInternal, ValueCallback<XWalkView> valueCallback);
    void onRendererCrashed(TabController tab);
    void onReceivedSslError(TabController tab, XWalkView xWalkView, Elements sslError);
    /**
     * host and realm identify the auth challenge, and the handler is how the implementer replies;
     * loginCredential comes with them.
     */
    void onReceivedHttpAuthRequest(TabController tab, XWalkView xWalkView, XWalkHttpAuthHandler xWalkHttpAuthHandler, String host, String realm, LoginCredential loginCredential);
    void onTabFocused(TabController tab);
    void onTabClosed(TabController tab);
    void onTabReloaded(TabController tab);
    /**
     * Chosen file paths come back as a String[] through valueCallback.
     */
    void onShowFileChooser(TabController tab, ValueCallback<String[]> valueCallback);
    void onDownloadRequested(TabController tab, Intent intent, String str, String str2);
}
