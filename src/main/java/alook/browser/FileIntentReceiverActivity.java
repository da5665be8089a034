/*
 * Passes the Uri of the intent that started it to the current BaseActivity through
 * processIncomingUri. When no BaseActivity is current, it starts BrowserActivity with the Uri as
 * the file extra instead, and in both cases it finishes itself.
 */
package alook.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;


public final class FileIntentReceiverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Uri is null when the intent carries no data, and it is passed on unchanged.
        Uri data = getIntent().getData();
        BaseActivity currentActivity = BaseActivity.Companion.getCurrentActivity();
        if (currentActivity == null) {
            startActivity(new Intent(this, BrowserActivity.class).putExtra("file", data));
            finish();
            return;
        }
        finish();
        currentActivity.processIncomingUri(data);
    }
}
