package alook.browser;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import kotlin.g_2;
import kotlin.i;

import org.jetbrains.anko.n2.b;

public final class FileIntentReceiverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // data may be null; it is passed on unchanged either way.
        Uri data = getIntent().getData();
        BaseActivity currentActivity = BaseActivity.Companion.getCurrentActivity();
        // With no current activity, the uri goes to BrowserActivity under "file".
        if (currentActivity == null) {
            startActivity(b.d(this, BrowserActivity.class, new g_2[]{i.a("file", data)}));
            finish();
            return;
        }
        finish();
        currentActivity.processIncomingUri(data);
    }
}
