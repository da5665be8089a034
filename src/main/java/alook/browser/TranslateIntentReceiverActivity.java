/*
 * Overrides startBrowser to open BrowserActivity with the URL as the translate extra, using an
 * empty string for null, then finishes.
 */
package alook.browser;

import android.content.Intent;


public final class TranslateIntentReceiverActivity extends IntentReceiverActivity {
    @Override
    public void startBrowser(String url) {
        startActivity(new Intent(this, BrowserActivity.class).putExtra("translate", url == null ? "" : url));
        finish();
    }
}
