/*
 * Closes itself straight away in onCreate, so starting it opens no screen of its own.
 */
package alook.browser.video;

import android.app.Activity;
import android.os.Bundle;

public final class VideoNotificationLaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
