// Stand-in for the web engine's XWalkResourceClient (a Crosswalk/Chromium fork, not served): load
// progress and errors. The defaults cancel an HTTP auth request, refuse an SSL error and let every
// navigation load.
package com.torbelix.xwalk.refactor;

import android.net.http.SslError;
import android.webkit.ValueCallback;

public class XWalkResourceClient {
    public XWalkResourceClient() {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public void onReceivedHttpAuthRequest(XWalkView view, XWalkHttpAuthHandler handler, String host, String realm) {
        if (handler != null) handler.cancel();
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        if (callback != null) callback.onReceiveValue(false);
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url, boolean hasUserGesture, boolean isReload,
                                            boolean isRedirect, boolean isMainFrame, int pageTransition) {
        return false;
    }
}
