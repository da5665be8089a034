// Stand-in for the web engine's XWalkUIClient (a Crosswalk/Chromium fork, not served): the page's
// UI events. The defaults do nothing, refuse new windows, and hand a JavaScript dialog to onJs*.
package com.torbelix.xwalk.refactor;

import android.webkit.ValueCallback;

/**
 * Default page UI callbacks: most do nothing or return false, onJavascriptModalDialog hands an
 * alert, confirm or prompt to onJsAlert, onJsConfirm or onJsPrompt by its type and returns false
 * for a beforeunload, and openFileChooser answers null.
 */
public class XWalkUIClient {
    public enum InitiateByInternal { BY_USER_GESTURE, BY_JAVASCRIPT }

    public enum JavascriptMessageTypeInternal {
        JAVASCRIPT_ALERT, JAVASCRIPT_CONFIRM, JAVASCRIPT_PROMPT, JAVASCRIPT_BEFOREUNLOAD
    }

    public enum LoadStatusInternal { FINISHED, FAILED, CANCELLED }

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onCreateWindowRequested(XWalkView view, InitiateByInternal initiator,
                                           ValueCallback<XWalkView> callback) {
        return false;
    }

    public void onDidChangeThemeColor(XWalkView view) {
    }

    public void onDidStartLoading(XWalkView view, String url) {
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }

    public void onIconAvailable(XWalkView view, String url) {
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }

    public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageTypeInternal type, String url,
                                           String message, String defaultValue, XWalkJavascriptResult result) {
        switch (type) {
            case JAVASCRIPT_ALERT:
                return onJsAlert(view, url, message, result);
            case JAVASCRIPT_CONFIRM:
                return onJsConfirm(view, url, message, result);
            case JAVASCRIPT_PROMPT:
                return onJsPrompt(view, url, message, defaultValue, result);
            default:
                return false;
        }
    }

    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }

    public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }

    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue,
                              XWalkJavascriptResult result) {
        return false;
    }

    public void onNavigationStarted(XWalkView view, String url, boolean isReload, boolean isHistory,
                                    boolean isRedirect) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatusInternal status) {
    }

    public void onReceivedTitle(XWalkView view, String title) {
    }

    public void onWebContentsDestroy() {
    }

    /** The default chooses no file: the callback gets null. */
    public void openFileChooser(XWalkView view, ValueCallback<String[]> uploadFile, String acceptType,
                                String capture, String fileChooserParams, boolean isMultiple, int isCapture) {
        if (uploadFile != null) uploadFile.onReceiveValue(null);
    }
}
