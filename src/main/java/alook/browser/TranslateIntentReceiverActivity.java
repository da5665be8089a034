package alook.browser;

import kotlin.g_2;
import kotlin.i;

import org.jetbrains.anko.n2.b;

public final class TranslateIntentReceiverActivity extends IntentReceiverActivity {
    @Override
    public void startBrowser(String url) {
        // A null url is sent as an empty string under "translate".
        startActivity(b.d(this, BrowserActivity.class, new g_2[]{i.a("translate", url == null ? "" : url)}));
        finish();
    }
}
