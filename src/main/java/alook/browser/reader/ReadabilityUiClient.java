/*
 * Reacts to page load events in the reader web view, working with ReaderService's shared state. A
 * new load resets the loading flag and current URL so ReadabilityProgressClient can check again. A
 * stopped load either marks the reader tab's next-page error or reruns the readability check.
 */
package alook.browser.reader;

import alook.browser.tab.TabController;

import com.torbelix.xwalk.refactor.XWalkJavascriptResult;
import com.torbelix.xwalk.refactor.XWalkUIClient;
import com.torbelix.xwalk.refactor.XWalkView;

import java.lang.ref.WeakReference;

public final class ReadabilityUiClient extends XWalkUIClient {
    ReadabilityUiClient(XWalkView view) {
        super(view);
    }

    @Override
    public void onDidStartLoading(XWalkView view, String url) {
        super.onDidStartLoading(view, url);
        // Clearing this lets the progress client's above-70 check fire again for the new page.
        ReaderService.INSTANCE.setLoading(false);
        ReaderService.INSTANCE.setCurrentUrl(null);
    }

    // JavaScript dialogs are suppressed in the background reader view.
    @Override
    public boolean onJavascriptModalDialog(final XWalkView view, XWalkUIClient.JavascriptMessageTypeInternal type, String info, String url, String frame, final XWalkJavascriptResult jsPromtResult) {
        if (!(jsPromtResult == null)) {
            // Cancelling the pending result ends the dialog without user input.
            jsPromtResult.cancel();
        }
        return false;
    }

    @Override
    public void onPageLoadStopped(final XWalkView view, String url, XWalkUIClient.LoadStatusInternal status) {
        if (ReaderService.INSTANCE.getReaderVisible()) {
            // Any status other than FAILED falls through to the readability check below.
            if (status == XWalkUIClient.LoadStatusInternal.FAILED) {
                // A failed load sets the reader tab's next-page error state. The weak reference
                // or its tab may already be gone, so both are checked.
                WeakReference<TabController> readerTab = ReaderService.INSTANCE.getReaderTabRef();
                if (readerTab != null) {
                    TabController tab = readerTab.get();
                    if (tab != null) {
                        tab.setNextPageError(true, "");
                    }
                }
            } else if (!(view == null)) {
                // The second argument is false here, whereas the progress-triggered call passes
                // true.
                view.evaluateJavascript("if(window.alookCheckTabReadability)window.alookCheckTabReadability(false,false)", null);
            }
        }
    }
}
