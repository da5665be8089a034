/*
 * Passes a download id from a notification to the browser and then finishes. If a BaseActivity is
 * current, it finishes first and asks that activity to show the download page for the id.
 * Otherwise it starts BrowserActivity with the id as the downloadId extra.
 */
package alook.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;


public final class DownloadNotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras;
        // A missing intent, a missing extras bundle or an absent id extra each give 0.
        long id = (intent != null && (extras = intent.getExtras()) != null) ? extras.getLong("id", 0L) : 0L;
        // The downloads screen then favours its finished page when the id names no record.
        DownloadFlags.INSTANCE.setOpenedFromNotification(true);
        BaseActivity currentActivity = BaseActivity.Companion.getCurrentActivity();
        if (currentActivity == null) {
            startActivity(new Intent(this, BrowserActivity.class).putExtra("downloadId", id));
            finish();
            return;
        }
        finish();
        currentActivity.showDownloadPage(id);
    }
}
