/*
 * Triggers the page's readability check once load progress passes 70 while the reader is visible.
 * ReaderService's loading flag makes this fire at most once per load, until ReadabilityUiClient
 * clears the flag when the next load starts.
 */
package alook.browser.reader;

import com.torbelix.xwalk.refactor.XWalkResourceClient;
import com.torbelix.xwalk.refactor.XWalkView;

public final class ReadabilityProgressClient extends XWalkResourceClient {
    ReadabilityProgressClient() {
    }

    @Override
    public void onProgressChanged(XWalkView view, int progress) {
        XWalkView webView;
        if (ReaderService.INSTANCE.getReaderVisible()) {
            // Run the readability check once the page is mostly loaded.
            if (progress > 70 && !ReaderService.INSTANCE.getLoading()) {
                if ((webView = ReaderService.INSTANCE.getWebView()) != null) {
                    webView.evaluateJavascript("if(window.alookCheckTabReadability)window.alookCheckTabReadability(false,true)", null);
                }
                // The flag is set even when no web view exists, so later progress events for this
                // load skip the check.
                ReaderService.INSTANCE.setLoading(true);
            }
        }
    }
}
