package alook.browser.reader;

import com.torbelix.xwalk.refactor.XWalkResourceClient;
import com.torbelix.xwalk.refactor.XWalkView;

public final class ReadabilityProgressClient extends XWalkResourceClient {
    ReadabilityProgressClient() {
    }

    @Override
    public void onProgressChanged(XWalkView view, int progress) {
        XWalkView webView;
        if (ReaderService.instance.isReaderVisible()) {
            // Run the readability check once the page is mostly loaded.
            if (progress > 70 && !ReaderService.instance.isLoading()) {
                if ((webView = ReaderService.instance.getWebView()) != null) {
                    webView.evaluateJavascript("if(window.alookCheckTabReadability)window.alookCheckTabReadability(false,true)", null);
                }
                // This flag makes the check run only once per load. onDidStartLoading in
                // ReadabilityUiClient clears it, and the flag is set even when no web view exists.
                ReaderService.instance.setLoading(true);
            }
        }
    }
}
